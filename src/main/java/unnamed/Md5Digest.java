package unnamed;

/**
 * This class provides an implementation of the MD5 hashing algorithm as well
 * as a HexOutputStream.
 */
public final class Md5Digest extends HexOutputStream {
	/** Current state of the 4 buffers. */
	private int[] state = new int[4];
	
	/** Stores total bits processed so far. Used for calculating the padding. */
	private long bitCount = 0;
	
	/** MD5 block buffer, one per instance. */
	private byte[] buffer;
	
	/** Work block of 16 little-endian words decoded from the block buffer,
	 * one per instance. */
	private int[] words;
	
	/**
	 * Each instance allocates its own work block. The
	 * state stays zero until reset() loads the initial values, so reset() must run before the
	 * first byte is written.
	 */
	public Md5Digest() {
		if(words == null) {
			words = new int[16];
		}
		buffer = new byte[64];
		this.data = new byte[16];
		hexEnabled = false;
	}
	
	/**
	 * Subtraction binds tighter than the shift, so this is a >>> (32 - b). For b = 7 the top 7
	 * bits wrap round to the bottom.
	 */
	private static int rotateLeft(int a, int b) {
		return a << b | a >>> 32 - b;
	}
	
	/**
	 * Round one: each bit of b picks the matching bit of c when set and of d when clear. All sums
	 * wrap modulo 2^32 through int overflow.
	 */
	private int roundF(int a, int b, int c, int d, int x, int s, int ac) {
		a += ( (b & c | ~b & d) + x + ac );
		a = rotateLeft(a, s);
		a += b;
		return a;
	}

	/**
	 * Round two: each bit of d picks between b (set) and c (clear).
	 */
	private int roundG(int a, int b, int c, int d, int x, int s, int ac) {
		a += ( (b & d | c & ~d) + x + ac );
		a = rotateLeft(a, s);
		a += b;
		return a;
	}

	/**
	 * Round three: bitwise parity of b, c and d.
	 */
	private int roundH(int a, int b, int c, int d, int x, int s, int ac) {
		a += ( (b ^ c ^ d) + x + ac );
		a = rotateLeft(a, s);
		a += b;
		return a;
	}

	/**
	 * Round four: c XOR (b OR NOT d).
	 */
	private int roundI(int a, int b, int c, int d, int x, int s, int ac) {
		a += ( (c ^ (b | ~d)) + x + ac);
		a = rotateLeft(a, s);
		a += b;
		return a;
	}
	
	/**
	 * Restores the Digest to its default state, discarding any input that
	 * was previously provided.
	 */
	public final void reset() {
		bitCount = 0;
		// Standard MD5 initial chaining values, loaded into A to D in this order.
		state[A] = 0x67452301;

		state[B] = 0xefcdab89;
		state[C] = 0x98badcfe;
		state[D] = 0x10325476;
		
		hexEnabled = false;
		
		// Clears the previous digest output. The block buffer is left as it is and is overwritten
		// by later input.
		for(int d = 0; d < data.length; d++) {
			data[d] = 0;
		}
	}
	
	/**
	 * Adds input to the digest.
	 * @param input The data to add.
	 */
	public final synchronized void writeByte(byte input) {
		// bitCount counts bits, so shifting by 3 gives bytes and masking with 0x3f gives the
		// position in the 64-byte block. After 64 bytes (512 bits) the index wraps back to 0.
		int index = (int) ( (bitCount >>> 3) & 0x3f);
		bitCount += 8;
		buffer[index] = input;
		// The block is mixed in as soon as its last byte (index 63) is stored.
		if(index >= 63) {
			transform(buffer, 0);
		}
	}

	/**
	 * This method implements the MD5 transformation. The buffer is first
	 * mangled into an integer block. This block is then mixed into the
	 * current values of the state buffers. For each block of the data, this
	 * method is called.
	 * @param buffer
	 * @param offset
	 */
	private void transform(byte[] buffer, int offset) {
		Md5Digest digest = this;
		int w = 0;
		int a = digest.state[A];
		int b = digest.state[B];
		int c = digest.state[C];
		int d = digest.state[D];
		// Decodes the 64 bytes into 16 little-endian words, so bytes 01 02 03 04 give 0x04030201.
		// The shifted bytes never overlap, so += acts as OR.
		for(int fourth = 0; fourth < 16; fourth++, w++) {
			words[fourth] = buffer[w] & 0xFF;
			for(int next = 1; next < 4; next++) {
				w++;
				words[fourth] += ((buffer[w] & 0xFF) << (8*next));
			}
		}

		// MD5 fixes the order of the 64 steps, the word each step reads and its constant. Changing
		// any of them changes the digest.
		a = digest.roundF(a, b, c, d, words[0], S11, 0xd76aa478);
		d = digest.roundF(d, a, b, c, words[1], S12, 0xe8c7b756);
		c = digest.roundF(c, d, a, b, words[2], S13, 0x242070db);
		b = digest.roundF(b, c, d, a, words[3], S14, 0xc1bdceee);
		a = digest.roundF(a, b, c, d, words[4], S11, 0xf57c0faf);
		d = digest.roundF(d, a, b, c, words[5], S12, 0x4787c62a);
		c = digest.roundF(c, d, a, b, words[6], S13, 0xa8304613);
		b = digest.roundF(b, c, d, a, words[7], S14, 0xfd469501);
		a = digest.roundF(a, b, c, d, words[8], S11, 0x698098d8);
		d = digest.roundF(d, a, b, c, words[9], S12, 0x8b44f7af);
		c = digest.roundF(c, d, a, b, words[10], S13, 0xffff5bb1);
		b = digest.roundF(b, c, d, a, words[11], S14, 0x895cd7be);
		a = digest.roundF(a, b, c, d, words[12], S11, 0x6b901122);
		d = digest.roundF(d, a, b, c, words[13], S12, 0xfd987193);
		c = digest.roundF(c, d, a, b, words[14], S13, 0xa679438e);
		b = digest.roundF(b, c, d, a, words[15], S14, 0x49b40821);

		a = digest.roundG(a, b, c, d, words[1], S21, 0xf61e2562);
		d = digest.roundG(d, a, b, c, words[6], S22, 0xc040b340);
		c = digest.roundG(c, d, a, b, words[11], S23, 0x265e5a51);
		b = digest.roundG(b, c, d, a, words[0], S24, 0xe9b6c7aa);
		a = digest.roundG(a, b, c, d, words[5], S21, 0xd62f105d);
		d = digest.roundG(d, a, b, c, words[10], S22, 0x2441453);
		c = digest.roundG(c, d, a, b, words[15], S23, 0xd8a1e681);
		b = digest.roundG(b, c, d, a, words[4], S24, 0xe7d3fbc8);
		a = digest.roundG(a, b, c, d, words[9], S21, 0x21e1cde6);
		d = digest.roundG(d, a, b, c, words[14], S22, 0xc33707d6);
		c = digest.roundG(c, d, a, b, words[3], S23, 0xf4d50d87);
		b = digest.roundG(b, c, d, a, words[8], S24, 0x455a14ed);
		a = digest.roundG(a, b, c, d, words[13], S21, 0xa9e3e905);
		d = digest.roundG(d, a, b, c, words[2], S22, 0xfcefa3f8);
		c = digest.roundG(c, d, a, b, words[7], S23, 0x676f02d9);
		b = digest.roundG(b, c, d, a, words[12], S24, 0x8d2a4c8a);

		a = digest.roundH(a, b, c, d, words[5], S31, 0xfffa3942);
		d = digest.roundH(d, a, b, c, words[8], S32, 0x8771f681);
		c = digest.roundH(c, d, a, b, words[11], S33, 0x6d9d6122);
		b = digest.roundH(b, c, d, a, words[14], S34, 0xfde5380c);
		a = digest.roundH(a, b, c, d, words[1], S31, 0xa4beea44);
		d = digest.roundH(d, a, b, c, words[4], S32, 0x4bdecfa9);
		c = digest.roundH(c, d, a, b, words[7], S33, 0xf6bb4b60);
		b = digest.roundH(b, c, d, a, words[10], S34, 0xbebfbc70);
		a = digest.roundH(a, b, c, d, words[13], S31, 0x289b7ec6);
		d = digest.roundH(d, a, b, c, words[0], S32, 0xeaa127fa);
		c = digest.roundH(c, d, a, b, words[3], S33, 0xd4ef3085);
		b = digest.roundH(b, c, d, a, words[6], S34, 0x4881d05);
		a = digest.roundH(a, b, c, d, words[9], S31, 0xd9d4d039);
		d = digest.roundH(d, a, b, c, words[12], S32, 0xe6db99e5);
		c = digest.roundH(c, d, a, b, words[15], S33, 0x1fa27cf8);
		b = digest.roundH(b, c, d, a, words[2], S34, 0xc4ac5665);

		a = digest.roundI(a, b, c, d, words[0], S41, 0xf4292244);
		d = digest.roundI(d, a, b, c, words[7], S42, 0x432aff97);
		c = digest.roundI(c, d, a, b, words[14], S43, 0xab9423a7);
		b = digest.roundI(b, c, d, a, words[5], S44, 0xfc93a039);
		a = digest.roundI(a, b, c, d, words[12], S41, 0x655b59c3);
		d = digest.roundI(d, a, b, c, words[3], S42, 0x8f0ccc92);
		c = digest.roundI(c, d, a, b, words[10], S43, 0xffeff47d);
		b = digest.roundI(b, c, d, a, words[1], S44, 0x85845dd1);
		a = digest.roundI(a, b, c, d, words[8], S41, 0x6fa87e4f);
		d = digest.roundI(d, a, b, c, words[15], S42, 0xfe2ce6e0);
		c = digest.roundI(c, d, a, b, words[6], S43, 0xa3014314);
		b = digest.roundI(b, c, d, a, words[13], S44, 0x4e0811a1);
		a = digest.roundI(a, b, c, d, words[4], S41, 0xf7537e82);
		d = digest.roundI(d, a, b, c, words[11], S42, 0xbd3af235);
		c = digest.roundI(c, d, a, b, words[2], S43, 0x2ad7d2bb);
		b = digest.roundI(b, c, d, a, words[9], S44, 0xeb86d391);	

		// The block result is added to the chaining values rather than replacing them.
		digest.state[A] += a;
		digest.state[B] += b;
		digest.state[C] += c;
		digest.state[D] += d;
	}

	public final void finish() {
		// The 64-bit bit count is stored low byte first. It is taken before the padding is
		// written, so it counts only message bits.
		final byte[] bits = new byte[8];
		for(int count = 0; count < 8; count++) {
			bits[count] = (byte) ( (int) (bitCount >>> (8 * count)) & 0xff);
		}
		final int index = (int) (bitCount >> 3) & 0x3f;
		// Padding brings the length to 56 mod 64, leaving room for the 8 length bytes. Index 0
		// pads 56 bytes. Index 60 pads 120 - 60 = 60 bytes, giving 60 + 60 + 8 = 128.
		final int paddingLength = (index < 56) ? (56 - index) : (120 - index);
		final byte[] padding = new byte[paddingLength];
		// Padding is a single 1 bit (0x80) followed by zeros.
		padding[0] = (byte) 128;
		this.write(padding);
		this.write(bits);
		// The digest is the four state words, each written low byte first.
		for(int i = 0; i < 4; i++) {
			for(int j = 0; j < 4; j++) {
				data[i*4+j] = (byte) (state[i] >>> (8 * j));
			}
		}
		hexEnabled = true;
	}
	
	// MD5 specific calculations and state definitions.
	private static final int S11 = 7;
	/**
	 * Rotation amounts fixed by MD5: S1x for round one through S4x for round four, cycling every
	 * four steps.
	 */
	private static final int S12 = 12;
	private static final int S13 = 17;
	private static final int S14 = 22;

	private static final int S21 = 5;
	private static final int S22 = 9;
	private static final int S23 = 14;
	private static final int S24 = 20;

	private static final int S31 = 4;
	private static final int S32 = 11;
	private static final int S33 = 16;
	private static final int S34 = 23;

	private static final int S41 = 6;
	private static final int S42 = 10;
	private static final int S43 = 15;
	private static final int S44 = 21;
	/** State positions. */
	private static final int A = 0;
	private static final int B = 1;
	private static final int C = 2;
	private static final int D = 3;
}
