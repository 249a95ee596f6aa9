package com.pelrivo.android.library.util;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;

public class GifDecoder {
    /**
     * File read status: No errors.
     */
    public static final int STATUS_OK = 0;
    /**
     * File read status: Error decoding file (may be partially decoded)
     */
    public static final int STATUS_FORMAT_ERROR = 1;
    /**
     * File read status: Unable to open source.
     */
    public static final int STATUS_OPEN_ERROR = 2;
    /**
     * max decoder pixel stack size
     */
    protected static final int MAX_STACK_SIZE = 4096;
    /**
     * InputStream being read
     */
    protected InputStream input;
    /**
     * full image width
     */
    protected int width;
    /**
     * full image height
     */
    protected int height;
    /**
     * global color table used
     */
    protected boolean globalColorFlag;
    /**
     * size of global color table
     */
    protected int globalColorSize;
    /**
     * global color table
     */
    protected int[] globalColorTable;
    /**
     * local color table
     */
    protected int[] localColorTable;
    /**
     * current color table (global or local)
     */
    protected int[] activeColorTable;
    /**
     * background color index
     */
    protected int bgIndex;
    /**
     * background color
     */
    protected int bgColor;
    /**
     * previous frame's background color
     */
    protected int lastBgColor;
    /**
     * pixel aspect ratio
     */
    protected int pixelAspect;
    /**
     * local color table flag
     */
    protected boolean localColorFlag;
    /**
     * interlace flag
     */
    protected boolean interlaced;
    /**
     * local color table size
     */
    protected int localColorSize;
    /**
     * current frame position and size in x
     */
    protected int frameX;
    /**
     * current frame position and size in y
     */
    protected int frameY;
    /**
     * current frame position and size in width
     */
    protected int frameW;
    /**
     * current frame position and size in height
     */
    protected int frameH;
    /**
     * previous frame position and size in x
     */
    protected int lastX;
    /**
     * previous frame position and size in y
     */
    protected int lastY;
    /**
     * previous frame position and size in width
     */
    protected int lastW;
    /**
     * previous frame position and size in height
     */
    protected int lastH;
    /**
     * current image rectangle
     */
    protected Bitmap currentImage;
    /**
     * last image rectangle
     */
    protected Bitmap previousImage;
    /**
     * current data block
     */
    protected byte[] block = new byte[256];
    /**
     * block size
     */
    protected int blockSize = 0;
    /**
     * current graphic control extension fields, disposal method
     */
    protected int disposalMethod = 0;
    /**
     * last graphic disposal method
     */
    protected int lastDisposal = 0;
    /**
     * use transparent color
     */
    protected boolean transparency = false;
    /**
     * delay in milliseconds
     */
    protected int delay = 0;
    /**
     * transparent color index
     */
    protected int transparentIndex;
    /**
     * LZW decoder working array
     */
    protected short[] prefix;
    /**
     * LZW decoder working array
     */
    protected byte[] suffix;
    /**
     * LZW decoder stack
     */
    protected byte[] pixelStack;
    /**
     * LZW decoder pixels
     */
    protected byte[] pixels;
    /**
     * frames read from current file
     */
    protected Vector frames;
    /**
     * frame count
     */
    protected int frameCount;

    /**
     * The loop count of the current gif. Will be one by default if the gif is not a loopable gif.
     */
    protected int loopCount = 1;
    /**
     * The status of this gif decoder
     */
    protected int status;

    /**
     * Gets display duration for specified frame.
     *
     * @param n
     *            int index of frame
     * @return delay in milliseconds, or -1 if n is invalid
     */
    public int getDelay(int n) {
        delay = -1;
        if ((n >= 0) && (n < frameCount)) {
            delay = ((GifFrame) frames.elementAt(n)).delay;
        }
        return delay;
    }

    /**
     * Reads GIF file from specified input stream.
     *
     * @param is
     *            InputStream containing GIF file.
     * @return read status code (0 = no errors)
     */
    public int read(InputStream is) {
        resetState();
        if (is != null) {
            this.input = is;
            readHeader();
            if (!isError()) {
                readContents();
                if (frameCount < 0) {
                    status = STATUS_FORMAT_ERROR;
                }
            }
        } else {
            status = STATUS_OPEN_ERROR;
        }
        try {
            is.close();
        } catch (Exception e) {
        }
        return status;
    }

    public void recycle() {
        if (this.currentImage != null)
            this.currentImage.recycle();
        if (this.previousImage != null)
            this.previousImage.recycle();
        if (this.frames != null) {
            for (GifFrame gf : (Vector<GifFrame>) this.frames)
                gf.bitmap.recycle();
        }
        this.currentImage = null;
        this.previousImage = null;
        this.frames = null;
    }

    /**
     * Returns the number of frames read from file.
     *
     * @return frame count
     */
    public int getFrameCount() {
        return frameCount;
    }

    /**
     * Returns the image at the specified frame index.
     *
     * @param n
     *            int index of frame
     * @return Bitmap of the frame, or null if no frames were read.
     */
    public Bitmap getFrame(int n) {
        Bitmap im = null;
        if (frameCount > 0) {
            int bounded = n % frameCount;
            im = ((GifFrame) frames.elementAt(bounded)).bitmap;
        }

        return im;
    }

    /**
     * Creates a new decoder.
     */
    public GifDecoder() {
        super();
    }

    public Bitmap getFirstFrame() {
        return this.getFrame(0);
    }

    /**
     * Reads next 8-bit value, zero extended. (unsigned byte), returns 0x00 in error situation.
     *
     * @return
     */
    protected int readByte() {
        // read 8-bit value, extend with zeroes
        // 0x00 is returned if reading throws an exception
        int currentByte = 0;
        try {
            currentByte = input.read();
        } catch (Exception e) {
            status = STATUS_FORMAT_ERROR;
        }
        return currentByte;
    }

    /**
     * Reads next variable length block from input.
     *
     * @return number of bytes stored in "buffer"
     */
    protected int readBlock() {
        blockSize = readByte();
        int n = 0;
        if (blockSize > 0) {
            try {
                int count = 0;
                while (n < blockSize) {
                    count = input.read(block, n, blockSize - n);
                    if (count == -1) {
                        break;
                    }
                    n += count;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (n < blockSize) {
                status = STATUS_FORMAT_ERROR;
            }
        }
        return n;
    }

    /**
     * Reads color table as 256 RGB integer values
     *
     * @param ncolors
     *            int number of colors to read.
     * @return int array containing 256 colors (packed ARGB with full alpha)
     */
    protected int[] readColorTable(int ncolors) {
        int nbytes = 3 * ncolors;
        int[] tab = null;
        byte[] c = new byte[nbytes];
        int n = 0;
        try {
            n = input.read(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (n < nbytes) {
            status = STATUS_FORMAT_ERROR;
        } else {
            tab = new int[256]; // max size to avoid bounds checks
            int i = 0;
            int j = 0;
            int alpha = 0xFF000000;
            while (i < ncolors) {
                int r = ((int) c[j++]) & 0xff;
                int g = ((int) c[j++]) & 0xff;
                int b = ((int) c[j++]) & 0xff;
                tab[i++] = alpha | (r << 16) | (g << 8) | b;
            }
        }
        return tab;
    }

    /**
     * creates a new frame image
     */
    protected void composeFrame() {
        // expose destination image's pixels as int array
        int[] dest = new int[width * height];
        // fill in starting image contents based on last image's dispose code
        if (lastDisposal > 0) {
            if (lastDisposal == 3) {
                // use image before last
                int n = frameCount - 2;
                if (n > 0) {
                    previousImage = getFrame(n - 1);
                } else {
                    previousImage = null;
                }
            }
            if (previousImage != null) {
                // copy pixels
                previousImage.getPixels(dest, 0, width, 0, 0, width, height);
                if (lastDisposal == 2) {
                    // fill last image rect area with background color
                    int c = 0;
                    if (!transparency) {
                        c = lastBgColor;
                    }
                    for (int i = 0; i < lastH; i++) {
                        int lastLine = lastY + i;
                        if (lastLine >= height) {
                            break;
                        }
                        int n1 = lastLine * width + lastX;
                        int n2 = n1 + lastW;
                        int rowEnd = lastLine * width + width;
                        if (n2 > rowEnd) {
                            n2 = rowEnd; // past dest edge
                        }
                        for (int k = n1; k < n2; k++) {
                            dest[k] = c;
                        }
                    }
                }
            }
        }
        // copy each source line to the appropriate place in the destination
        int pass = 1;
        int inc = 8;
        int itder = 0;
        for (int i = 0; i < frameH; i++) {
            int line = i;
            if (interlaced) {
                if (itder >= frameH) {
                    pass++;
                    switch (pass) {
                        case 2:
                            itder = 4;
                            break;
                        case 3:
                            itder = 2;
                            inc = 4;
                            break;
                        case 4:
                            itder = 1;
                            inc = 2;
                            break;
                        default:
                    }
                }
                line = itder;
                itder += inc;
            }
            line += frameY;
            if (line < height) {
                int k = line * width;
                int dx = k + frameX; // start of line in dest
                int dlim = dx + frameW; // end of dest line
                if ((k + width) < dlim) {
                    dlim = k + width; // past dest edge
                }
                int sx = i * frameW; // start of line in source
                while (dx < dlim) {
                    // map color and insert in destination
                    byte colorIndex = pixels[sx++];
                    int ic = activeColorTable[colorIndex & 0xFF];
                    if (ic != 0) {
                        dest[dx] = ic;
                    }
                    dx++;
                }
            }
        }
        currentImage = Bitmap.createBitmap(dest, width, height, Bitmap.Config.ARGB_4444);
    }

    /**
     * Returns true if an error was encountered during reading/decoding
     */
    protected boolean isError() {
        return status != STATUS_OK;
    }

    /**
     * Decodes LZW image data into pixel array.
     */
    protected void decodeLzw() {
        int nullCode = -1;
        int npix = frameW * frameH;
        int available;
        int clear;
        int codeMask;
        int codeSize;
        int endOfInformation;
        int inCode;
        int oldCode;
        int bits;
        int code;
        int count;
        int i;
        int datum;
        int dataSize;
        int first;
        int top;
        int pi;
        int bi;
        // Initialize the decoder variables.
        if ((pixels == null) || (pixels.length < npix)) {
            pixels = new byte[npix]; // allocate new pixel array
        }
        if (prefix == null) {
            prefix = new short[MAX_STACK_SIZE];
        }
        if (suffix == null) {
            suffix = new byte[MAX_STACK_SIZE];
        }
        if (pixelStack == null) {
            pixelStack = new byte[MAX_STACK_SIZE + 1];
        }
        dataSize = readByte();
        if ((dataSize < 0) || (dataSize > 11)) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        clear = 1 << dataSize;
        endOfInformation = clear + 1;
        available = clear + 2;
        oldCode = nullCode;
        codeSize = dataSize + 1;
        codeMask = (1 << codeSize) - 1;
        for (code = 0; code < clear; code++) {
            prefix[code] = 0;
            suffix[code] = (byte) code;
        }
        // Decode GIF pixel stream.
        datum = bits = count = first = top = pi = bi = 0;
        for (i = 0; i < npix; ) {
            if (top == 0) {
                if (bits < codeSize) {
                    // Load bytes until there are enough bits for a code.
                    if (count == 0) {
                        // Read a new data block.
                        count = readBlock();
                        if (count <= 0) {
                            break;
                        }
                        bi = 0;
                    }
                    datum += (((int) block[bi]) & 0xff) << bits;
                    bits += 8;
                    bi++;
                    count--;
                    continue;
                }
                // Get the next code.
                code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;
                // Interpret the code
                if ((code > available) || (code == endOfInformation)) {
                    break;
                }
                if (code == clear) {
                    // Reset decoder.
                    codeSize = dataSize + 1;
                    codeMask = (1 << codeSize) - 1;
                    available = clear + 2;
                    oldCode = nullCode;
                    continue;
                }
                if (oldCode == nullCode) {
                    pixelStack[top++] = suffix[code];
                    oldCode = code;
                    first = code;
                    continue;
                }
                inCode = code;
                if (code == available) {
                    pixelStack[top++] = (byte) first;
                    code = oldCode;
                }
                while (code > clear) {
                    pixelStack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = ((int) suffix[code]) & 0xff;
                // Add a new string to the string table,
                if (available >= MAX_STACK_SIZE) {
                    break;
                }
                pixelStack[top++] = (byte) first;
                prefix[available] = (short) oldCode;
                suffix[available] = (byte) first;
                available++;
                if (((available & codeMask) == 0) && (available < MAX_STACK_SIZE)) {
                    codeSize++;
                    codeMask += available;
                }
                oldCode = inCode;
            }
            // Pop a pixel off the pixel stack.
            top--;
            pixels[pi++] = pixelStack[top];
            i++;
        }
        for (i = pi; i < npix; i++) {
            pixels[i] = 0; // clear missing pixels
        }
    }

    /**
     * Initializes or re-initializes reader
     */
    protected void resetState() {
        status = STATUS_OK;
        frameCount = 0;
        frames = new Vector<GifFrame>();
        globalColorTable = null;
        localColorTable = null;
    }

    /**
     * Main file parser. Reads GIF content blocks.
     */
    protected void readContents() {
        // read GIF file content blocks
        boolean done = false;
        while (!(done || isError())) {
            int code = readByte();
            switch (code) {
                case 0x2C: // image separator
                    readFrame();
                    break;
                case 0x21: // extension
                    code = readByte();
                    switch (code) {
                        case 0xf9: // graphics control extension
                            readGraphicControl();
                            break;
                        case 0xff: // application extension
                            readBlock();
                            String app = "";
                            for (int i = 0; i < 11; i++) {
                                app += (char) block[i];
                            }
                            if (app.equals("NETSCAPE2.0")) {
                                readNetscapeExt();
                            } else {
                                skipBlock(); // don't care
                            }
                            break;
                        case 0xfe:// comment extension
                            skipBlock();
                            break;
                        case 0x01:// plain text extension
                            skipBlock();
                            break;
                        default: // uninteresting extension
                            skipBlock();
                    }
                    break;
                case 0x3b: // terminator
                    done = true;
                    break;
                case 0x00: // bad byte
                default:
                    status = STATUS_FORMAT_ERROR;
            }
        }
    }

    /**
     * Reads Graphics Control Extension values
     */
    protected void readGraphicControl() {
        readByte(); // block size
        int packed = readByte(); // packed fields
        disposalMethod = (packed & 0x1c) >> 2; // disposal method
        if (disposalMethod == 0) {
            disposalMethod = 1; // elect to keep old image if discretionary
        }
        transparency = (packed & 1) != 0;
        delay = readShort() * 10; // delay in milliseconds
        transparentIndex = readByte(); // transparent color index
        readByte(); // block terminator
    }

    /**
     * Reads GIF file header information.
     */
    protected void readHeader() {
        String id = "";
        for (int i = 0; i < 6; i++) {
            id += (char) readByte();
        }
        if (!id.startsWith("GIF")) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        readLogicalScreen();
        if (globalColorFlag && !isError()) {
            globalColorTable = readColorTable(globalColorSize);
            if ((globalColorTable != null) && (bgIndex >= 0) && (bgIndex < globalColorTable.length)) {
                bgColor = globalColorTable[bgIndex];
            }
        }
    }

    /**
     * Reads next frame image
     */
    protected void readFrame() {
        frameX = readShort(); // (sub)image position & size
        frameY = readShort();
        frameW = readShort();
        frameH = readShort();
        if ((frameX < 0) || (frameY < 0) || (frameW < 0) || (frameH < 0)
                || ((long) frameW * frameH > Integer.MAX_VALUE)) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        int packed = readByte();
        localColorFlag = (packed & 0x80) != 0; // local color table flag
        localColorSize = (int) Math.pow(2, (packed & 0x07) + 1);
        interlaced = (packed & 0x40) != 0;
        if (localColorFlag) {
            localColorTable = readColorTable(localColorSize); // read table
            activeColorTable = localColorTable;
        } else {
            activeColorTable = globalColorTable; // use global table
            if (this.bgIndex == this.transparentIndex) {
                this.bgColor = 0;
            }
        }

        // raw frame data follows
        int save = 0;
        boolean transparentColor = transparency && (activeColorTable != null)
                && (transparentIndex >= 0) && (transparentIndex < activeColorTable.length);
        if (transparentColor) {
            save = activeColorTable[transparentIndex];
            activeColorTable[transparentIndex] = 0; // set transparent color if specified
        }

        if (activeColorTable == null) {
            status = STATUS_FORMAT_ERROR; // no color table defined
        }
        if (isError()) {
            return;
        }
        decodeLzw();
        skipBlock();
        if (!isError()) {
            frameCount++;
            // create new image to receive frame data
            currentImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            composeFrame(); // assign to currentImage
            frames.addElement(new GifFrame(currentImage, delay)); // add image to frame list
            if (transparentColor) {
                activeColorTable[transparentIndex] = save;
            }
            resetFrame();
        }
    }

    /**
     * Reads Logical Screen Descriptor
     */
    protected void readLogicalScreen() {
        width = readShort(); // logical screen size
        height = readShort();
        int packed = readByte();
        globalColorFlag = (packed & 0x80) != 0; // 1 : global color table flag
        globalColorSize = 2 << (packed & 7); // 2-4 : global color table size
        bgIndex = readByte(); // background color index
        pixelAspect = readByte(); // pixel aspect ratio
        if ((width <= 0) || (height <= 0) || ((long) width * height > Integer.MAX_VALUE)) {
            status = STATUS_FORMAT_ERROR;
        }
    }

    /**
     * Reads Netscape extension to obtain iteration count
     */
    protected void readNetscapeExt() {
        do {
            readBlock();
            if (block[0] == 1) {
                // loop count sub-block
                int b1 = ((int) block[1]) & 0xff;
                int b2 = ((int) block[2]) & 0xff;
                loopCount = (b2 << 8) | b1;
            }
        } while ((blockSize > 0) && !isError());
    }

    /**
     * Reads next 16-bit value, LSB first
     */
    protected int readShort() {
        // read 16-bit value, LSB first
        return readByte() | (readByte() << 8);
    }

    /**
     * Resets frame state for reading next image.
     */
    protected void resetFrame() {
        lastDisposal = disposalMethod;
        lastX = frameX;
        lastY = frameY;
        lastW = frameW;
        lastH = frameH;
        lastBgColor = bgColor;
        previousImage = currentImage;
        disposalMethod = 0;
        transparency = false;
        delay = 0;
        localColorTable = null;
    }

    /**
     * Skips variable length blocks up to and including next zero length block.
     */
    protected void skipBlock() {
        do {
            readBlock();
        } while ((blockSize > 0) && !isError());
    }
}
