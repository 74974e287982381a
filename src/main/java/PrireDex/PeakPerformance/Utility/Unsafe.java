/*
 * Copies Java primitives into byte arrays and reads them back, least significant byte first at the
 * given offset. Each write method has a read counterpart with the same layout, so F4ToBytes then
 * BytesToF4 at one offset round-trips. The array must hold start plus 2, 4 or 8 bytes.
 */
package PrireDex.PeakPerformance.Utility;

/**
 * Unsafe Class for Unsafe Operations
 *
 *  
 */
public final class Unsafe
{
	public static void I2ToBytes(short Source, byte[] Target, int start)
	{
		Target[start]   = (byte)(Source&0xFF);
		Target[start+1] = (byte)(Source>>8&0xFF);
	}
	
	public static short BytesToI2(byte[] Source, int start)
	{
		// The low byte is masked to 0xFF so its sign is not extended; the short cast then takes
		// the sign from the high byte.
		return (short)(Source[start]&0xFF|Source[start+1] << 8&0xFFFF);
	}
	
	public static void I4ToBytes(int Source, byte[] Target, int start)
	{
		for(int i=0;i<4;i++)
		{
			// Index start+3-i receives bits (3-i)*8, so 0x12345678 is written as 78 56 34 12.
			Target[start+3-i] = (byte)(Source>>(3-i)*8&0xFF);
		}
	}
	
	public static int BytesToI4(byte[] Source, int start)
	{
		int i4 = 0;
		
		for (int i=0;i<4;i++)
		{
			// Shift binds tighter than &, so each sign-extended byte is shifted, then masked to
			// its own eight bits: byte 0xFF at i=1 adds only 0x0000FF00.
			i4 = i4 | Source[start+i]<<i*8&255<<i*8;
		}
		
		return i4;
	}
	
	public static void I8ToBytes(long Source, byte[] Target, int start)
	{
		for(int i=0;i<8;i++)
		{
			Target[start+7-i] = (byte)(Source>>(7-i)*8&0xFF);
		}			
	}
	
	public static long BytesToI8(byte[] Source, int start)
	{
		long i8 = 0;
		
		for(int i=0;i<8;i++)
		{
			// The cast to long comes before the shift because an int shift by 32 or more would
			// wrap its distance.
			i8 = i8 | (long)Source[start+i]<<i*8&255L<<i*8;
		}
		
		return i8;
		
	}
	
	

	public static void U2ToBytes(int Source, byte[] Target, int start)
	{
		Target[start]   = (byte)(Source&0xFF);
		Target[start+1] = (byte)(Source>>8&0xFF);
	}
	
	public static int BytesToU2(byte[] Source, int start)
	{
		return (Source[start]&0xFF|Source[start+1] << 8&0xFFFF)&0xFFFF;
	}
	
	public static void U4ToBytes(long Source, byte[] Target, int start)
	{
		for(int i=0;i<4;i++)
		{
			Target[start+3-i] = (byte)(Source>>(3-i)*8&0xFF);
		}
	}
	
	public static long BytesToU4(byte[] Source, int start)
	{
		long u4 = 0;
		
		for(int i=0;i<4;i++)
		{
			u4 = u4 | Source[start+i] << i*8&255<<i*8;
		}
		
		// The fourth byte may sign-extend when the int widens to long; this mask keeps the low 32
		// bits, so FF FF FF FF gives 4294967295.
		return u4 & 0xFFFFFFFFL;
	}
	
	public static void U8ToBytes(long Source, byte[] Target, int start)
	{
		for(int i=0;i<8;i++)
		{
			Target[start+7-i] = (byte)(Source>>(7-i)*8&0xFF);
		}			
	}
	
	public static long BytesToU8(byte[] Source, int start)
	{
		long u8 = 0;
		
		for(int i=0;i<8;i++)
		{
			u8 = u8 | (long)Source[start+i]<<i*8&255L<<i*8;
		}
		
		return u8;
	}
	
	public static float BytesToF4(byte[] Source, int start)
	{
		float f4 = 0.0f;
		int i4 = 0;
				
		for (int i=0;i<4;i++)
		{
			i4 = i4 | Source[start+i]<<i*8&255<<i*8;
		}

		// The assembled int is read as raw IEEE 754 bits, the layout F4ToBytes writes.
		f4 = Float.intBitsToFloat(i4);
		
		return f4;		
	}
	
	public static void F4ToBytes(float Source, byte[] Target, int start)
	{
		int i4 = Float.floatToIntBits(Source);
		
		for(int i=0;i<4;i++)
		{
			Target[start+3-i] = (byte)(i4>>(3-i) * 8 & 0xFF);
		}
		
	}
	
	public static double BytesToF8(byte[] Source, int start)
	{
		double f8 = 0;
		long i8 = 0;
		
		for(int i=0;i<8;i++)
		{
			i8 = i8 | (long)Source[start+i]<<i*8&255L<<i*8;
		}
		
		f8 = Double.longBitsToDouble(i8);
		
		return f8;		
	}
	
	public static void F8ToBytes(double Source, byte[] Target, int start)
	{
		long i8 = Double.doubleToLongBits(Source);
		
		for(int i=0;i<8;i++)
		{
			Target[start+7-i] = (byte)(i8>>(7-i) * 8 & 0xFF);
		}
		
	}
}
