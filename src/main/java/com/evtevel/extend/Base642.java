/*
 * Converts between byte arrays and standard Base64 text with '=' padding, using two lookup tables
 * filled once by the static initializer. encode turns each three bytes into four characters and
 * pads the last group. decode first strips spaces, tabs and line breaks in place, then decodes
 * every full quadruple and handles the final one on its own because only it may carry padding.
 * Both return null for null input, and decode also returns null for a bad length, an unknown
 * character or padding whose unused bits are not zero.
 */
package com.evtevel.extend;

public final class Base642
{
	/**
	 * Maps an ASCII code to its 6-bit value, or to -1 for characters outside the alphabet; it has
	 * 128 entries, so only chars below 128 may index it.
	 */
	private static final byte[] decodeTable;
	/**
	 * Maps each 6-bit value from 0 to 63 to its alphabet character.
	 */
	private static final char[] encodeTable;

	private static boolean isWhitespace(final char ch)
	{
		return ch == '\u0020' || ch == '\r' || ch == '\n' || ch == '\t';
	}

	private static boolean isPadChar(final char ch)
	{
		return ch == '=';
	}

	private static boolean isBase64Char(final char ch)
	{
		// The range check comes first so that a char of 128 or above never indexes past the end of
		// the table.
		return ch < 128 && Base642.decodeTable[ch] != -1;
	}

	public static String encode(final byte[] raw)
	{
		if (raw == null)
		{
			return null;
		}
		final int totalBits = raw.length * 8;
		if (totalBits == 0)
		{
			return "";
		}
		// Each full 24-bit group gives four characters and a partial group takes four more; e.g. 5
		// bytes are 40 bits, giving one group with 16 bits left and 8 characters.
		int remainingBits = totalBits % 24;
		int byteGroups = totalBits / 24;
		int resultLength = 4 * byteGroups;
		if (remainingBits != 0)
		{
			resultLength += 4;
		}
		final char[] result = new char[resultLength];
		int inIndex = 0;
		int outIndex = 0;
		for (int i = 0; i < byteGroups; ++i)
		{
			final byte byte3 = raw[inIndex++];
			final byte byte4 = raw[inIndex++];
			final byte byte5 = raw[inIndex++];
			final byte e1 = (byte) (byte4 & 0xF);
			final byte e2 = (byte) (byte3 & 0x3);
			// Java's shift sign-extends a negative byte, so the XOR clears the copied sign bits;
			// e.g. byte -1 shifted by 2 is still all ones, and XOR 0xC0 leaves 0x3F, which is 63.
			final byte e3 = ((byte3 & 0xFFFFFF80) == 0x0) ? ((byte) (byte3 >> 2)) : ((byte) (byte3 >> 2 ^ 0xC0));
			final byte e4 = ((byte4 & 0xFFFFFF80) == 0x0) ? ((byte) (byte4 >> 4)) : ((byte) (byte4 >> 4 ^ 0xF0));
			final byte e5 = ((byte5 & 0xFFFFFF80) == 0x0) ? ((byte) (byte5 >> 6)) : ((byte) (byte5 >> 6 ^ 0xFC));
			result[outIndex++] = Base642.encodeTable[e3];
			// The second character joins the low 2 bits of the first byte with the high 4 bits of
			// the second; the third joins the low 4 bits of the second with the top 2 bits of the
			// third.
			result[outIndex++] = Base642.encodeTable[e4 | e2 << 4];
			result[outIndex++] = Base642.encodeTable[e5 | e1 << 2];
			result[outIndex++] = Base642.encodeTable[byte5 & 0x3F];
		}
		// One leftover byte gives two characters, with its low 2 bits moved to the top of the
		// second, followed by two pad characters.
		if (remainingBits == 8)
		{
			final byte byte3 = raw[inIndex];
			final byte b3 = (byte) (byte3 & 0x3);
			final byte e5 = ((byte3 & 0xFFFFFF80) == 0x0) ? ((byte) (byte3 >> 2)) : ((byte) (byte3 >> 2 ^ 0xC0));
			result[outIndex++] = Base642.encodeTable[e5];
			result[outIndex++] = Base642.encodeTable[b3 << 4];
			result[outIndex++] = '=';
			result[outIndex++] = '=';
		}
		else
		{
			// Two leftover bytes give three characters followed by one pad character.
			if (remainingBits == 16)
			{
				final byte byte3 = raw[inIndex];
				final byte byte4 = raw[inIndex + 1];
				final byte b3 = (byte) (byte4 & 0xF);
				final byte b4 = (byte) (byte3 & 0x3);
				final byte e5 = ((byte3 & 0xFFFFFF80) == 0x0) ? ((byte) (byte3 >> 2)) : ((byte) (byte3 >> 2 ^ 0xC0));
				final byte e6 = ((byte4 & 0xFFFFFF80) == 0x0) ? ((byte) (byte4 >> 4)) : ((byte) (byte4 >> 4 ^ 0xF0));
				result[outIndex++] = Base642.encodeTable[e5];
				result[outIndex++] = Base642.encodeTable[e6 | b4 << 4];
				result[outIndex++] = Base642.encodeTable[b3 << 2];
				result[outIndex++] = '=';
			}
		}
		return new String(result);
	}

	public static byte[] decode(final String encoded)
	{
		byte[] out = null;
		if (encoded == null)
		{
			return out;
		}
		final char[] base64Data = encoded.toCharArray();
		// Whitespace goes before the length check, so line-wrapped input still decodes; after this
		// only the first len chars of the compacted array are read.
		final int len = removeWhitespace(base64Data);
		// Padding must be present, because a length that is not a multiple of 4 gives null.
		if (len % 4 != 0)
		{
			return out;
		}
		final int numberQuadruple = len / 4;
		// Empty or all-whitespace text decodes to an empty array, not to null.
		if (numberQuadruple == 0)
		{
			return new byte[0];
		}
		// Sized for full quadruples; when the last one is padded, the bytes are copied into a
		// shorter array.
		final byte[] decodedData = new byte[numberQuadruple * 3];
		int encodedIndex = 0;
		int index = 0;
		// Decodes all quadruples except the last one.
		for (int i = 0; i < numberQuadruple - 1; ++i)
		{
			char d1;
			if (!isBase64Char(d1 = base64Data[encodedIndex++]))
			{
				return out;
			}
			char d2;
			if (!isBase64Char(d2 = base64Data[encodedIndex++]))
			{
				return out;
			}
			char d3;
			if (!isBase64Char(d3 = base64Data[encodedIndex++]))
			{
				return out;
			}
			char d4;
			if (!isBase64Char(d4 = base64Data[encodedIndex++]))
			{
				return out;
			}
			final byte b1 = Base642.decodeTable[d1];
			final byte b2 = Base642.decodeTable[d2];
			final byte b3 = Base642.decodeTable[d3];
			final byte b4 = Base642.decodeTable[d4];
			// Four 6-bit values pack into three bytes, split 6+2, 4+4 and 2+6 bits.
			decodedData[index++] = (byte) (b1 << 2 | b2 >> 4);
			decodedData[index++] = (byte) (((b2 & 0xF) << 4) | ((b3 >> 2) & 0xF));
			decodedData[index++] = (byte) (b3 << 6 | b4);
		}
		char d5;
		if (!isBase64Char(d5 = base64Data[encodedIndex++]))
		{
			return out;
		}
		char d6;
		if (!isBase64Char(d6 = base64Data[encodedIndex++]))
		{
			return out;
		}
		final byte b5 = Base642.decodeTable[d5];
		final byte b6 = Base642.decodeTable[d6];
		char d7 = base64Data[encodedIndex++];
		char d8 = base64Data[encodedIndex++];
		// If either of the last two characters is outside the alphabet, the quadruple is padded or
		// invalid.
		if (!isBase64Char(d7) || !isBase64Char(d8))
		{
			// last quadruple carries padding
			if (isPadChar(d7) && isPadChar(d8))
			{
				// With two pads, the low 4 bits of the second value must be zero or null is
				// returned; e.g. "QQ==" gives the single byte 0x41, while "QR==" is rejected.
				if ((b6 & 0xF) == 0x0)
				{
					out = new byte[index + 1];
					System.arraycopy(decodedData, 0, out, 0, index);
					out[index] = (byte) (b5 << 2 | b6 >> 4);
				}
				return out;
			}
			if (!isPadChar(d7) && isPadChar(d8))
			{
				final byte b7 = Base642.decodeTable[d7];
				// With one pad, the low 2 bits of the third value must be zero, and two bytes are
				// produced.
				if ((b7 & 0x3) == 0x0)
				{
					out = new byte[index + 2];
					System.arraycopy(decodedData, 0, out, 0, index);
					out[index++] = (byte) (b5 << 2 | b6 >> 4);
					out[index] = (byte) (((b6 & 0xF) << 4) | ((b7 >> 2) & 0xF));
				}
				return out;
			}
			return out;
		}
		final byte b7 = Base642.decodeTable[d7];
		final byte b8 = Base642.decodeTable[d8];
		decodedData[index++] = (byte) (b5 << 2 | b6 >> 4);
		decodedData[index++] = (byte) (((b6 & 0xF) << 4) | ((b7 >> 2) & 0xF));
		decodedData[index++] = (byte) (b7 << 6 | b8);
		// Without padding, the full-size array is already exact.
		return decodedData;
	}

	/**
	 * Moves the non-whitespace chars to the front of the array in order and returns how many there
	 * are; chars past that count are left over and never read. Null gives 0.
	 */
	private static int removeWhitespace(final char[] data)
	{
		if (data == null)
		{
			return 0;
		}
		int newSize = 0;
		for (final char c : data)
		{
			if (!isWhitespace(c))
			{
				data[newSize++] = c;
			}
		}
		return newSize;
	}

	/**
	 * Every decode entry starts at -1. Then A-Z map to 0-25, a-z to 26-51, digits to 52-61, '+' to
	 * 62 and '/' to 63, and the encode table holds the same alphabet in value order.
	 */
	static
	{
		decodeTable = new byte[128];
		encodeTable = new char[64];
		for (int i = 0; i < 128; ++i)
		{
			Base642.decodeTable[i] = -1;
		}
		for (int i = 90; i >= 65; --i)
		{
			Base642.decodeTable[i] = (byte) (i - 65);
		}
		for (int i = 122; i >= 97; --i)
		{
			Base642.decodeTable[i] = (byte) (i - 97 + 26);
		}
		for (int i = 57; i >= 48; --i)
		{
			Base642.decodeTable[i] = (byte) (i - 48 + 52);
		}
		Base642.decodeTable[43] = 62;
		Base642.decodeTable[47] = 63;
		for (int i = 0; i <= 25; ++i)
		{
			Base642.encodeTable[i] = (char) (65 + i);
		}
		int i = 26;
		int k = 0;
		while (i <= 51)
		{
			Base642.encodeTable[i] = (char) (97 + k);
			++i;
			++k;
		}
		i = 52;
		k = 0;
		while (i <= 61)
		{
			Base642.encodeTable[i] = (char) (48 + k);
			++i;
			++k;
		}
		Base642.encodeTable[62] = '+';
		Base642.encodeTable[63] = '/';
	}
}
