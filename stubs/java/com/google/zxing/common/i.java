package com.google.zxing.common;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;

/**
 * Stand-in for the obfuscated name "i" of a shrunk zxing core, the binarizer the QR scanner
 * builds from a LuminanceSource. Served zxing core has it as HybridBinarizer (final), which does
 * the work here.
 */
public final class i extends Binarizer {

    private final HybridBinarizer binarizer;

    public i(LuminanceSource source) {
        super(source);
        binarizer = new HybridBinarizer(source);
    }

    @Override
    public BitArray getBlackRow(int y, BitArray row) throws NotFoundException {
        return binarizer.getBlackRow(y, row);
    }

    @Override
    public BitMatrix getBlackMatrix() throws NotFoundException {
        return binarizer.getBlackMatrix();
    }

    @Override
    public Binarizer createBinarizer(LuminanceSource source) {
        return new i(source);
    }
}
