/*
 * Decodes GIF bytes into whole-screen ARGB frame bitmaps and per-frame delays on a daemon thread,
 * and shares finished results through a static map under the constructor's key. Callers construct
 * the decoder, which picks up any cached frames, then set width_, height_ and the stream before
 * start. The getters read the shared Frames only once its done flag is set. Reader walks the GIF
 * blocks, keeps graphic-control settings for the next image, LZW-decodes each image onto a
 * persistent screen buffer, snapshots it, then applies the disposal method. A failed decode has
 * count -1 and is not cached.
 */
package com.welmerex.gaea.client.html.view.gif;

import android.graphics.Bitmap;

import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Decodes a GIF (87a/89a) into its frames on a thread of its own. Frames are composed on the
 * logical screen as the GIF's disposal methods say, scaled to width_ x height_ when those are
 * set, and kept under the key given at construction, so a second decoder for the same key finds
 * them decoded at once.
 */
public class GifDecode {

	private static final String tag = "GifDecode";

	/** Decoded frames by key. */
	private static final HashMap<String, Frames> cache_ = new HashMap<String, Frames>();

	/** The frames of one GIF; count is -1 when decoding failed. */
	private static class Frames {
		final ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		final ArrayList<Integer> delays = new ArrayList<Integer>();
		/**
		 * Volatile so that bitmaps, delays and count, all written on the decoder thread before
		 * done, are visible to a thread that reads done as true.
		 */
		volatile boolean done;
		int count;
	}

	/** Target size of the frames; 0 or less keeps the GIF's own size. */
	public int width_;
	public int height_;

	private final String key_;
	private Frames frames_;
	private InputStream in_;

	public GifDecode(String key) {
		key_ = key == null ? "" : key;
		synchronized (cache_) {
			// On a cache hit hasDecoded is true at once; calling start anyway would replace
			// frames_ with a fresh, empty Frames.
			frames_ = cache_.get(key_);
		}
	}

	/** True when decoding has finished (well or not); getFrameCount tells which. */
	public boolean hasDecoded() {
		return frames_ != null && frames_.done;
	}

	public void setInputStream(InputStream in) {
		in_ = in;
	}

	/** Starts decoding the stream on a new thread. */
	public void start() {
		// Each start makes its own Frames, and the thread works on local copies of it and of the
		// stream, so a later setInputStream or destroy does not reach the running decode.
		final Frames frames = new Frames();
		frames_ = frames;
		final InputStream in = in_;
		Thread t = new Thread("GifDecode") {
			@Override
			public void run() {
				decodeInto(in, frames);
			}
		};
		t.setDaemon(true);
		t.start();
	}

	private void decodeInto(InputStream in, Frames frames) {
		try {
			if (in == null) {
				throw new IOException("no stream");
			}
			byte[] data = FileUtils.readBytes(in);
			new Reader(data, frames, width_, height_).read();
			frames.count = frames.bitmaps.size();
			// Only successful decodes are cached; a failure stays on this decoder's own frames_
			// with count -1.
			synchronized (cache_) {
				cache_.put(key_, frames);
			}
		} catch (Exception e) {
			Log.e(tag, "decode " + key_ + ": " + e.getMessage());
			frames.count = -1;
		} finally {
			// Done is set last on both paths, so anyone who sees done also sees the final count.
			frames.done = true;
		}
	}

	/** The number of frames; 0 or less when decoding failed or has not finished. */
	public int getFrameCount() {
		return hasDecoded() ? frames_.count : 0;
	}

	public Bitmap getFrame(int index) {
		if (!hasDecoded() || index < 0 || index >= frames_.bitmaps.size()) {
			return null;
		}
		return frames_.bitmaps.get(index);
	}

	/** The frame's delay in milliseconds. */
	public int getDelay(int index) {
		if (!hasDecoded() || index < 0 || index >= frames_.delays.size()) {
			return 0;
		}
		return frames_.delays.get(index);
	}

	/** Drops the frames of this key. */
	public void destroy() {
		synchronized (cache_) {
			// Removes the entry only when it is this decoder's own frames, so destroying a decoder
			// whose decode failed or was superseded leaves the cached frames in place.
			if (cache_.get(key_) == frames_) {
				cache_.remove(key_);
			}
		}
		frames_ = null;
		in_ = null;
	}

	/** The GIF parser and LZW decoder. */
	private static class Reader {
		private final byte[] d;
		private int pos;
		private final Frames frames;
		private final int outW;
		private final int outH;

		private int screenW;
		private int screenH;
		private int[] globalTable;
		private int bgIndex;
		private int[] screen;

		// graphic control of the next image
		private int disposal;
		private int delay;
		private boolean transparent;
		private int transIndex;

		Reader(byte[] data, Frames frames, int outW, int outH) {
			this.d = data;
			this.frames = frames;
			this.outW = outW;
			this.outH = outH;
		}

		private int u8() throws IOException {
			if (pos >= d.length) {
				throw new IOException("truncated");
			}
			return d[pos++] & 0xff;
		}

		private int u16() throws IOException {
			// Little-endian: the bytes 0x40 0x01 give 320.
			return u8() | (u8() << 8);
		}

		private int[] colorTable(int size) throws IOException {
			// Always 256 entries, so any 8-bit pixel index stays in bounds; entries past size stay
			// 0, which is fully transparent.
			int[] table = new int[256];
			for (int i = 0; i < size; i++) {
				table[i] = 0xff000000 | (u8() << 16) | (u8() << 8) | u8();
			}
			return table;
		}

		private void skipBlocks() throws IOException {
			int n;
			while ((n = u8()) > 0) {
				pos += n;
			}
		}

		void read() throws IOException {
			if (d.length < 13 || d[0] != 'G' || d[1] != 'I' || d[2] != 'F') {
				throw new IOException("not a GIF");
			}
			// Skips the 6-byte signature and version; the 13-byte header length was checked above.
			pos = 6;
			screenW = u16();
			screenH = u16();
			int packed = u8();
			bgIndex = u8();
			u8(); // aspect
			if ((packed & 0x80) != 0) {
				// The low three bits N give 2^(N+1) colours; for example, N = 7 gives 256.
				globalTable = colorTable(2 << (packed & 7));
			}
			if (screenW <= 0 || screenH <= 0) {
				throw new IOException("bad size");
			}
			screen = new int[screenW * screenH];
			boolean more = true;
			while (more && pos < d.length) {
				int code = u8();
				switch (code) {
				case 0x2C:
					readImage();
					break;
				case 0x21:
					int label = u8();
					if (label == 0xF9) {
						u8(); // block size
						int p = u8();
						// Bits 2-4 give the disposal method and bit 0 the transparency flag. The
						// delay is in hundredths of a second, so 5 becomes 50 ms.
						disposal = (p >> 2) & 7;
						transparent = (p & 1) != 0;
						delay = u16() * 10;
						transIndex = u8();
						skipBlocks();
					} else {
						skipBlocks();
					}
					break;
				case 0x3B:
					more = false;
					break;
				default:
					// Any unknown block byte ends parsing, and the frames read so far are kept.
					more = false;
				}
			}
			if (frames.bitmaps.isEmpty()) {
				throw new IOException("no frames");
			}
		}

		private void readImage() throws IOException {
			int ix = u16();
			int iy = u16();
			int iw = u16();
			int ih = u16();
			int packed = u8();
			boolean interlace = (packed & 0x40) != 0;
			int[] table = globalTable;
			if ((packed & 0x80) != 0) {
				table = colorTable(2 << (packed & 7));
			}
			if (table == null) {
				throw new IOException("no colour table");
			}
			byte[] pixels = lzw(iw * ih);

			// Disposal 3 restores the screen as it was before this image, so the screen is copied
			// before drawing.
			int[] before = disposal == 3 ? screen.clone() : null;
			// draw the image on the screen
			int pass = 0;
			int step = interlace ? 8 : 1;
			int line = 0;
			for (int row = 0; row < ih; row++) {
				int y = row;
				if (interlace) {
					if (line >= ih) {
						pass++;
						// Passes cover rows 0,8,16…, then 4,12…, then 2,6…, then the odd rows.
						// With ih = 10 the order is 0,8,4,2,6,1,3,5,7,9.
						line = pass == 1 ? 4 : pass == 2 ? 2 : 1;
						step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
					}
					y = line;
					line += step;
				}
				int sy = iy + y;
				if (sy < 0 || sy >= screenH) {
					continue;
				}
				for (int x = 0; x < iw; x++) {
					int sx = ix + x;
					if (sx < 0 || sx >= screenW) {
						continue;
					}
					// Pixel data is stored in decode order, so it is indexed by row, not by the
					// screen row y.
					int index = pixels[row * iw + x] & 0xff;
					// Transparent pixels leave what earlier frames put on the screen.
					if (transparent && index == transIndex) {
						continue;
					}
					screen[sy * screenW + sx] = table[index];
				}
			}
			Bitmap frame = Bitmap.createBitmap(screen, screenW, screenH, Bitmap.Config.ARGB_8888);
			// Scales only when both target sizes are positive and at least one differs from the
			// logical screen.
			if (outW > 0 && outH > 0 && (outW != screenW || outH != screenH)) {
				frame = Bitmap.createScaledBitmap(frame, outW, outH, true);
			}
			frames.bitmaps.add(frame);
			frames.delays.add(delay);

			// dispose of the image before the next one
			if (disposal == 2) {
				// The image rect is cleared to 0 (fully transparent) when the frame uses
				// transparency or there is no global table; otherwise it is cleared to the
				// background colour.
				int bg = transparent ? 0 : (globalTable != null ? globalTable[bgIndex] : 0);
				for (int y = Math.max(0, iy); y < Math.min(screenH, iy + ih); y++) {
					for (int x = Math.max(0, ix); x < Math.min(screenW, ix + iw); x++) {
						screen[y * screenW + x] = bg;
					}
				}
			} else if (disposal == 3 && before != null) {
				screen = before;
			}
			// Graphic-control values apply to one image only.
			disposal = 0;
			delay = 0;
			transparent = false;
		}

		/** Decodes the image's LZW data into count colour indexes. */
		private byte[] lzw(int count) throws IOException {
			int minCodeSize = u8();
			// gather the sub-blocks
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			int n;
			while ((n = u8()) > 0) {
				if (pos + n > d.length) {
					throw new IOException("truncated");
				}
				data.write(d, pos, n);
				pos += n;
			}
			byte[] src = data.toByteArray();
			byte[] out = new byte[count];

			// For example, minCodeSize 2 gives clear 4, end 5, the first free code 6, and 3-bit
			// codes.
			int clear = 1 << minCodeSize;
			int end = clear + 1;
			short[] prefix = new short[4096];
			byte[] suffix = new byte[4096];
			byte[] stack = new byte[4097];
			int available = clear + 2;
			int codeSize = minCodeSize + 1;
			int codeMask = (1 << codeSize) - 1;
			int old = -1;
			int first = 0;
			for (int i = 0; i < clear; i++) {
				prefix[i] = 0;
				suffix[i] = (byte) i;
			}
			int bits = 0;
			int datum = 0;
			int bi = 0;
			int op = 0;
			while (op < count) {
				while (bits < codeSize) {
					if (bi >= src.length) {
						// When the data runs out, the indexes decoded so far are returned and the
						// rest stay 0.
						return out;
					}
					// Codes are packed starting from the least significant bit.
					datum |= (src[bi++] & 0xff) << bits;
					bits += 8;
				}
				int code = datum & codeMask;
				datum >>= codeSize;
				bits -= codeSize;
				if (code == clear) {
					codeSize = minCodeSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clear + 2;
					old = -1;
					continue;
				}
				if (code == end) {
					break;
				}
				// The first code after a clear is a literal and is written out directly.
				if (old == -1) {
					out[op++] = suffix[code];
					old = code;
					first = code;
					continue;
				}
				int in = code;
				int sp = 0;
				// A code not yet in the table stands for the previous string plus that string's
				// first index.
				if (code >= available) {
					stack[sp++] = (byte) first;
					code = old;
				}
				while (code >= clear) {
					stack[sp++] = suffix[code];
					code = prefix[code];
				}
				first = suffix[code] & 0xff;
				stack[sp++] = (byte) first;
				if (available < 4096) {
					prefix[available] = (short) old;
					suffix[available] = (byte) first;
					available++;
					// The code size grows when available reaches the next power of two. With
					// codeSize 3 and mask 7, available 8 gives codeSize 4 and mask 15. Codes never
					// exceed 12 bits.
					if ((available & codeMask) == 0 && available < 4096) {
						codeSize++;
						codeMask += available;
					}
				}
				old = in;
				// The stack holds the string in reverse, so popping it writes the indexes in
				// order, never more than count.
				while (sp > 0 && op < count) {
					out[op++] = stack[--sp];
				}
			}
			return out;
		}
	}
}
