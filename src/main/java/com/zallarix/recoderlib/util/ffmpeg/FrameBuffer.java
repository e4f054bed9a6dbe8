/*
 * Holds image data of a given width, height, channel count and element depth in one direct NIO
 * buffer in native byte order, and exposes it through JavaCPP indexers. The constructor picks the
 * typed view from depth and pads each row. createIndexer and createPlaneIndexer then read buffers,
 * depth, width, channels and stride to address element (y, x, c) at y*stride + x*channels + c. The
 * fields are public and mutable, so changing them after construction changes what a later indexer
 * addresses.
 */
package com.zallarix.recoderlib.util.ffmpeg;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.DoublePointer;
import org.bytedeco.javacpp.FloatPointer;
import org.bytedeco.javacpp.IntPointer;
import org.bytedeco.javacpp.LongPointer;
import org.bytedeco.javacpp.ShortPointer;
import org.bytedeco.javacpp.indexer.ByteIndexer;
import org.bytedeco.javacpp.indexer.DoubleIndexer;
import org.bytedeco.javacpp.indexer.FloatIndexer;
import org.bytedeco.javacpp.indexer.Indexable;
import org.bytedeco.javacpp.indexer.Indexer;
import org.bytedeco.javacpp.indexer.IntIndexer;
import org.bytedeco.javacpp.indexer.LongIndexer;
import org.bytedeco.javacpp.indexer.ShortIndexer;
import org.bytedeco.javacpp.indexer.UByteIndexer;
import org.bytedeco.javacpp.indexer.UShortIndexer;

// depth is the number of bits per element; negative values denote signed integer types
public class FrameBuffer implements Indexable {
    public FrameBuffer() { }
    public FrameBuffer(int width, int height, int depth, int channels) {
        // Bytes per element: 1 for depth ±8, 2 for ±16, 4 for ±32 and 8 for ±64.
        int pixelSize = Math.abs(depth)/8;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.channels = channels;
        // Row length in bytes is rounded up to a multiple of 8 and then converted back to
        // elements. Width 3 with 3 channels at depth 8 is 9 bytes, padded to 16, so stride is 16;
        // the same at depth 16 is 18 bytes, padded to 24, so stride is 12.
        this.stride = (this.width*this.channels*pixelSize+7)&~7;
        this.stride /= pixelSize;
        this.buffers = new Buffer[1];
        // The total of pixelSize*height*stride bytes covers every padded row, and native order
        // makes multi-byte views match the platform layout.
        ByteBuffer bb = ByteBuffer.allocateDirect(pixelSize*height*stride).order(ByteOrder.nativeOrder());
        // Positive 32 and 64 map to float and double, and negative 32 and 64 map to int and long.
        // Both signs of 8 and 16 share the byte or short view, so for those depths the sign
        // matters only to the indexer.
        switch (this.depth) {
            case -8:
            case 8:     this.buffers[0] = bb;               break;
            case -16:
            case 16:    this.buffers[0] = bb.asShortBuffer();  break;
            case -32:   this.buffers[0] = bb.asIntBuffer();    break;
            case -64:   this.buffers[0] = bb.asLongBuffer();   break;
            case 32:    this.buffers[0] = bb.asFloatBuffer();  break;
            case 64:    this.buffers[0] = bb.asDoubleBuffer(); break;
            default: throw new UnsupportedOperationException("Unsupported depth value: " + this.depth);
        }
    }

    /**
     * The constructor does not set frameCount or bytesPerElement, so they stay 0 unless assigned.
     */
    public int frameCount, bytesPerElement, width = 0, height = 0, depth = 0, channels = 0, stride = 0;
    public boolean released = false;
    /**
     * The constructor fills only buffers, with a single element, and leaves planes null.
     */
    public Buffer[] planes = null, buffers = null;
    /**
     * Indexes plane 0, which is the only buffer the constructor creates.
     */
    @Override public <I extends Indexer> I createIndexer(boolean direct) {
        return createPlaneIndexer(direct, 0);
    }

    @SuppressWarnings("unchecked")
    public <I extends Indexer> I createPlaneIndexer(boolean direct, int i) {
        // Dimensions are ordered row, column, channel, and strides are counted in elements. The
        // padded stride therefore skips each row's padding, while channels sit next to each other.
        final long[] sizes = { height, width, channels};
        final long[] strides = { stride, channels, 1 };
        Buffer buffer = buffers[i];
        // A buffer backed by an array is indexed through that array. Otherwise the direct flag
        // chooses between wrapping the NIO buffer itself and wrapping a JavaCPP pointer built over
        // it.
        Object array = buffer.hasArray() ? buffer.array() : null;
        Indexer indexer = null;

        switch (depth) {
            case -8:
                indexer = array != null ? ByteIndexer.create((byte[])array, sizes, strides) :
                        direct ? ByteIndexer.create((ByteBuffer)buffer, sizes, strides) :
                                ByteIndexer.create(new BytePointer((ByteBuffer)buffer), sizes, strides, false);
                break;
            // Depth 8 uses an unsigned indexer, so a stored byte 0xFF reads as 255, while depth -8
            // reads the same byte as -1.
            case 8:
                indexer = array != null ? UByteIndexer.create((byte[])array, sizes, strides) :
                        direct ? UByteIndexer.create((ByteBuffer)buffer, sizes, strides) :
                                UByteIndexer.create(new BytePointer((ByteBuffer)buffer), sizes, strides, false);
                break;
            // Depth 16 likewise reads values as unsigned, and -16 reads them as signed.
            case 16:
                indexer = array != null ? UShortIndexer.create((short[])array, sizes, strides) :
                        direct ? UShortIndexer.create((ShortBuffer)buffer, sizes, strides) :
                                UShortIndexer.create(new ShortPointer((ShortBuffer)buffer), sizes, strides, false);
                break;
            case -16:
                indexer = array != null ? ShortIndexer.create((short[])array, sizes, strides) :
                        direct ? ShortIndexer.create((ShortBuffer)buffer, sizes, strides) :
                                ShortIndexer.create(new ShortPointer((ShortBuffer)buffer), sizes, strides, false);
                break;
            case -32:
                indexer = array != null ? IntIndexer.create((int[])array, sizes, strides) :
                        direct ? IntIndexer.create((IntBuffer)buffer, sizes, strides) :
                                IntIndexer.create(new IntPointer((IntBuffer)buffer), sizes, strides, false);
                break;
            case -64:
                indexer = array != null ? LongIndexer.create((long[])array, sizes, strides) :
                        direct ? LongIndexer.create((LongBuffer)buffer, sizes, strides) :
                                LongIndexer.create(new LongPointer((LongBuffer)buffer), sizes, strides, false);
                break;
            case 32:
                indexer = array != null ? FloatIndexer.create((float[])array, sizes, strides) :
                        direct ? FloatIndexer.create((FloatBuffer)buffer, sizes, strides) :
                                FloatIndexer.create(new FloatPointer((FloatBuffer)buffer), sizes, strides, false);
                break;
            case 64:
                indexer = array != null ? DoubleIndexer.create((double[])array, sizes, strides) :
                        direct ? DoubleIndexer.create((DoubleBuffer)buffer, sizes, strides) :
                                DoubleIndexer.create(new DoublePointer((DoubleBuffer)buffer), sizes, strides, false);
                break;
            default: assert false;
        }
        return (I)indexer;
    }

}
