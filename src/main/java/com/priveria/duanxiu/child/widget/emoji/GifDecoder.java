/*
 * Parses a GIF held in memory into per-frame records, then builds full pictures only when they are
 * asked for. read() wraps the bytes in a little-endian buffer, and parse() walks the blocks once.
 * For each frame it stores the geometry, timing, colour table and the offset of the compressed
 * data, but not the pixels. getNextFrame() LZW-decodes frames in order from those offsets onto one
 * shared ARGB array, so its result depends on every frame before the pointer. Callers move through
 * the frames with advance(), and release() frees the pictures but keeps the parse.
 */
package com.priveria.duanxiu.child.widget.emoji;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Decoder of animated GIFs (GIF87a and GIF89a) for AnimatedImageSpan. read() parses the file and
 * its frames; the frame at framePointer is "the next frame", decoded by getNextFrame() onto the
 * frames before it (disposal methods and transparency applied), and advance() moves the pointer
 * on, back to 0 after the last frame. Each frame can keep the drawable made from it.
 */
public class GifDecoder {
    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;
    public static final int STATUS_OPEN_ERROR = 2;

    private static final int MAX_STACK_SIZE = 4096;
    private static final int DISPOSAL_BACKGROUND = 2;
    private static final int DISPOSAL_PREVIOUS = 3;

    /** One image of the animation. */
    public static class GifFrame {
        public int ix, iy, iw, ih;
        public boolean interlace;
        public boolean transparency;
        public int transIndex;
        public int dispose;
        /** Delay before the next frame, in milliseconds. */
        public int delay;
        /** The local colour table, or null for the global one. */
        public int[] lct;
        /** Offset of the LZW minimum code size in rawData. */
        public int bufferFrameStart;
        public BitmapDrawable drawable;
    }

    public int width;
    public int height;
    public int frameCount;
    /**
     * -1 means no frame is selected yet; the first advance() moves it to 0, and the next-frame
     * accessors return null until then.
     */
    public int framePointer = -1;
    public List<GifFrame> frames = new ArrayList<GifFrame>();
    public ByteBuffer rawData;

    private int status = STATUS_OK;
    private int[] gct;
    /** The picture after the last decoded frame, and its index. */
    private int[] mImage;
    private int mLastDecoded = -1;
    /** The picture before the last decoded frame, for its "restore to previous" disposal. */
    private int[] mPrevious;

    /** Reads the whole stream; contentLength only sizes the first buffer (0 or less if unknown). */
    public int read(InputStream is, int contentLength) {
        if (is == null) {
            status = STATUS_OPEN_ERROR;
            return status;
        }
        try {
            // The first buffer is sized a little over the expected length, so a correct length
            // fits without regrowing; the stream is still read to its end whatever that length
            // says.
            ByteArrayOutputStream out = new ByteArrayOutputStream(contentLength > 0 ? contentLength + 4096 : 16384);
            byte[] buf = new byte[16384];
            int n;
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            is.close();
            return read(out.toByteArray());
        } catch (IOException e) {
            status = STATUS_OPEN_ERROR;
            return status;
        }
    }

    public int read(byte[] data) {
        // Every parse and decode field is reset first, so one decoder can read another file
        // without old frames or pictures carrying over.
        frames = new ArrayList<GifFrame>();
        frameCount = 0;
        framePointer = -1;
        mImage = null;
        mPrevious = null;
        mLastDecoded = -1;
        status = STATUS_OK;
        if (data == null) {
            status = STATUS_OPEN_ERROR;
            return status;
        }
        rawData = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        try {
            parse();
        } catch (RuntimeException e) {
            // a truncated file: keep the frames read so far
            if (frames.isEmpty()) {
                // When frames were already parsed, the status set at the start of this read stays
                // in place and those frames remain usable.
                status = STATUS_FORMAT_ERROR;
            }
        }
        frameCount = frames.size();
        return status;
    }

    public int getFrameCount() {
        return frameCount;
    }

    /** The delay after frame n in milliseconds, or -1 for no such frame. */
    public int getDelay(int n) {
        // Delays are stored already converted to milliseconds: a graphic-control value of 5
        // hundredths becomes 50.
        return n >= 0 && n < frameCount ? frames.get(n).delay : -1;
    }

    /** Moves framePointer to the following frame, wrapping to 0 after the last one. */
    public void advance() {
        if (frameCount > 0) {
            // With 3 frames the pointer runs -1, 0, 1, 2, 0, and so on; with no frames it stays
            // where it is.
            framePointer = (framePointer + 1) % frameCount;
        }
    }

    public BitmapDrawable getFirstFrameDrawable() {
        return frameCount > 0 ? frames.get(0).drawable : null;
    }

    public BitmapDrawable getNextFrameDrawable() {
        return framePointer >= 0 && framePointer < frameCount ? frames.get(framePointer).drawable : null;
    }

    public void setNextFrameDrawable(BitmapDrawable drawable) {
        if (framePointer >= 0 && framePointer < frameCount) {
            frames.get(framePointer).drawable = drawable;
        }
    }

    /** The full picture at framePointer, or null if it cannot be decoded. */
    public synchronized Bitmap getNextFrame() {
        // && binds tighter than ||, so this means no frames, or no pointer, or a status other than
        // OK and FORMAT_ERROR; a file that stopped at an unknown block can still be shown.
        if (frameCount <= 0 || framePointer < 0 || status != STATUS_OK && status != STATUS_FORMAT_ERROR) {
            return null;
        }
        try {
            // Composition only moves forward. Going back (a wrap to 0), or asking again for the
            // frame last decoded, restarts from a blank, all-transparent array and decodes from
            // frame 0. For example, after frame 2 a request for frame 4 decodes only 3 and 4.
            if (mImage == null || framePointer <= mLastDecoded) {
                mImage = new int[width * height];
                mPrevious = null;
                mLastDecoded = -1;
            }
            while (mLastDecoded < framePointer) {
                decodeFrame(mLastDecoded + 1);
            }
            // The bitmap gets its own copy of the colours, so later decoding does not change
            // pictures already returned.
            return Bitmap.createBitmap(mImage, width, height, Bitmap.Config.ARGB_8888);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Drops the decoded pictures; the parsed file stays, so frames can be decoded again. */
    public synchronized void release() {
        for (GifFrame f : frames) {
            f.drawable = null;
        }
        mImage = null;
        mPrevious = null;
        mLastDecoded = -1;
    }

    private void parse() {
        byte[] sig = new byte[6];
        rawData.get(sig);
        String id = new String(sig);
        if (!id.startsWith("GIF")) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        width = readShort();
        height = readShort();
        int packed = readByte();
        readByte(); // background colour index
        readByte(); // pixel aspect ratio
        if ((packed & 0x80) != 0) {
            // Bit 7 flags a global colour table, and the low three bits n give its size as
            // 2^(n+1): n=0 gives 2 entries and n=7 gives 256.
            gct = readColorTable(2 << (packed & 7));
        }
        // A graphic control extension comes before the image it describes, so its values are
        // collected on this pending frame until the next image descriptor adds it to the list.
        GifFrame pending = new GifFrame();
        boolean done = false;
        while (!done && rawData.hasRemaining()) {
            int code = readByte();
            switch (code) {
                case 0x2C: // image descriptor
                    pending.ix = readShort();
                    pending.iy = readShort();
                    pending.iw = readShort();
                    pending.ih = readShort();
                    int p = readByte();
                    pending.interlace = (p & 0x40) != 0;
                    if ((p & 0x80) != 0) {
                        pending.lct = readColorTable(2 << (p & 7));
                    }
                    // Only the offset is kept; the compressed data is skipped now and decoded
                    // later from here by decodeImageData().
                    pending.bufferFrameStart = rawData.position();
                    readByte(); // LZW minimum code size
                    skipBlocks();
                    frames.add(pending);
                    pending = new GifFrame();
                    break;
                case 0x21: // extension
                    if (readByte() == 0xF9) { // graphic control
                        readByte(); // block size, 4
                        int g = readByte();
                        // Bits 2-4 of the packed byte hold the disposal method and bit 0 the
                        // transparent-colour flag; the delay that follows is in hundredths of a
                        // second.
                        pending.dispose = (g & 0x1C) >> 2;
                        pending.transparency = (g & 1) != 0;
                        pending.delay = readShort() * 10;
                        pending.transIndex = readByte();
                        readByte(); // block terminator
                    } else {
                        skipBlocks();
                    }
                    break;
                case 0x3B: // trailer
                    done = true;
                    break;
                default:
                    // Any other introducer ends parsing, and the frames already added are kept.
                    status = STATUS_FORMAT_ERROR;
                    done = true;
                    break;
            }
        }
    }

    /** Draws frame n over mImage after applying the disposal of frame n-1. */
    private void decodeFrame(int n) {
        // The disposal method of frame n-1 says what happens to it once shown, so it is applied to
        // mImage before frame n is drawn.
        GifFrame frame = frames.get(n);
        if (n > 0) {
            GifFrame last = frames.get(n - 1);
            if (last.dispose == DISPOSAL_BACKGROUND) {
                // Disposal to background clears the earlier frame's rectangle to 0, which is
                // transparent black.
                fillRect(last, 0);
            } else if (last.dispose == DISPOSAL_PREVIOUS && mPrevious != null) {
                System.arraycopy(mPrevious, 0, mImage, 0, mImage.length);
            }
        }
        if (frame.dispose == DISPOSAL_PREVIOUS) {
            // The snapshot is taken before drawing, so the next frame can restore the picture as
            // it was without this one.
            mPrevious = mImage.clone();
        }
        int[] colors = frame.lct != null ? frame.lct : gct;
        if (colors == null) {
            throw new IllegalStateException("no colour table");
        }
        byte[] pixels = decodeImageData(frame);
        int pass = 1;
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < frame.ih; i++) {
            int line = i;
            if (frame.interlace) {
                if (iline >= frame.ih) {
                    pass++;
                    switch (pass) {
                        case 2:
                            iline = 4;
                            break;
                        case 3:
                            iline = 2;
                            inc = 4;
                            break;
                        case 4:
                            iline = 1;
                            inc = 2;
                            break;
                        default:
                            break;
                    }
                }
                line = iline;
                iline += inc;
            }
            int y = line + frame.iy;
            // Rows below the canvas are dropped, and dlim clips columns at the canvas's right
            // edge.
            if (y >= height) {
                continue;
            }
            int k = y * width;
            int dx = k + frame.ix;
            int dlim = Math.min(dx + frame.iw, k + width);
            // Source rows are iw wide whatever was clipped, so each row starts at i * iw.
            int sx = i * frame.iw;
            while (dx < dlim) {
                int index = pixels[sx++] & 0xFF;
                // Transparent pixels and indices past the colour table leave the pixel underneath
                // unchanged.
                if (!(frame.transparency && index == frame.transIndex) && index < colors.length) {
                    mImage[dx] = colors[index];
                }
                dx++;
            }
        }
        mLastDecoded = n;
    }

    private void fillRect(GifFrame f, int color) {
        // The loops are clipped to the canvas, so a frame reaching past it does not write outside
        // mImage.
        for (int y = f.iy; y < Math.min(f.iy + f.ih, height); y++) {
            for (int x = f.ix; x < Math.min(f.ix + f.iw, width); x++) {
                mImage[y * width + x] = color;
            }
        }
    }

    /** LZW-decodes the frame's data sub-blocks into one colour index per pixel. */
    private byte[] decodeImageData(GifFrame frame) {
        // Any pixels the data does not reach stay at colour index 0.
        int npix = frame.iw * frame.ih;
        byte[] pixels = new byte[npix];
        rawData.position(frame.bufferFrameStart);
        int dataSize = readByte();
        // With a minimum code size of 8, clear is 256, end-of-information is 257, the first free
        // entry is 258, and codes start 9 bits wide with mask 511.
        int clear = 1 << dataSize;
        int endOfInformation = clear + 1;
        int available = clear + 2;
        int oldCode = -1;
        int codeSize = dataSize + 1;
        int codeMask = (1 << codeSize) - 1;
        short[] prefix = new short[MAX_STACK_SIZE];
        byte[] suffix = new byte[MAX_STACK_SIZE];
        byte[] pixelStack = new byte[MAX_STACK_SIZE + 1];
        for (int code = 0; code < clear; code++) {
            suffix[code] = (byte) code;
        }
        byte[] block = new byte[256];
        int blockSize = 0;
        int blockPos = 0;
        int datum = 0;
        int bits = 0;
        int first = 0;
        int top = 0;
        int pi = 0;
        // Each pass emits one index from pixelStack. A new code is read only when the stack is
        // empty, because each string is pushed in reverse and popped in order.
        while (pi < npix) {
            if (top == 0) {
                // Each new byte goes above the bits still held, so codes are read least
                // significant bit first across byte and block boundaries.
                if (bits < codeSize) {
                    if (blockPos == blockSize) {
                        blockSize = readByte();
                        // A zero-length block ends the data, and the remaining pixels are left as
                        // they are.
                        if (blockSize <= 0) {
                            break;
                        }
                        rawData.get(block, 0, blockSize);
                        blockPos = 0;
                    }
                    datum += (block[blockPos++] & 0xFF) << bits;
                    bits += 8;
                    continue;
                }
                int code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;
                // A code past the next free slot cannot be valid, so decoding stops there, as it
                // does on end-of-information.
                if (code > available || code == endOfInformation) {
                    break;
                }
                if (code == clear) {
                    codeSize = dataSize + 1;
                    codeMask = (1 << codeSize) - 1;
                    available = clear + 2;
                    oldCode = -1;
                    continue;
                }
                // The first code after a clear has no predecessor to build an entry from, so it is
                // output directly.
                if (oldCode == -1) {
                    pixelStack[top++] = suffix[code];
                    oldCode = code;
                    first = code;
                    continue;
                }
                int inCode = code;
                // A code equal to the next free slot stands for the previous string plus that
                // string's first index, so that index is pushed first.
                if (code == available) {
                    pixelStack[top++] = (byte) first;
                    code = oldCode;
                }
                while (code > clear) {
                    pixelStack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xFF;
                pixelStack[top++] = (byte) first;
                // Entries stop at 4096, the 12-bit limit; after that, codes are still decoded but
                // no entries are added and the width stays 12.
                if (available < MAX_STACK_SIZE) {
                    prefix[available] = (short) oldCode;
                    suffix[available] = (byte) first;
                    available++;
                    // When the next slot reaches a power of two, the width grows by one: available
                    // 512 with mask 511 gives code size 10 and mask 1023.
                    if ((available & codeMask) == 0 && available < MAX_STACK_SIZE) {
                        codeSize++;
                        codeMask += available;
                    }
                }
                oldCode = inCode;
            }
            top--;
            pixels[pi++] = pixelStack[top];
        }
        return pixels;
    }

    private int[] readColorTable(int ncolors) {
        int[] table = new int[ncolors];
        for (int i = 0; i < ncolors; i++) {
            int r = readByte();
            int g = readByte();
            int b = readByte();
            table[i] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
        return table;
    }

    /**
     * Skips a chain of sub-blocks, each a length byte followed by that many bytes, up to the
     * zero-length terminator.
     */
    private void skipBlocks() {
        int size;
        do {
            size = readByte();
            rawData.position(rawData.position() + size);
        } while (size > 0);
    }

    private int readByte() {
        return rawData.get() & 0xFF;
    }

    private int readShort() {
        // The buffer's little-endian order matches GIF's, and the mask keeps values above 32767
        // positive.
        return rawData.getShort() & 0xFFFF;
    }
}
