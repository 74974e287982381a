package PrireDex.PeakPerformance.Utility;

import java.net.InetAddress;
import java.util.Random;

/**
 * UniqueKey creates a unique key at a system.
 *
 * 
 */
public class UniqueKey {
	/** instance to create a unique number. */
	private Random random = null;
	/** the base number for creating a part of key. */
	private long uniqueValue = 0L;
	/** the long type unique number. */
	private long longUniqueNum = -1L;
	/** the integer type unique number. */
	private int intUniqueNum;

	/** the string type IP address. */
	private String ipAddress = null;

	/**
	 * private constructor for Singleton.
	 */
	private UniqueKey() {

		if (random == null) {
			random = new Random(System.currentTimeMillis());

			longUniqueNum = Math.abs(random.nextLong());
			intUniqueNum = Math.abs(random.nextInt());
		}
	}
	/**
	 * The holder class defers creation until the first call, and class initialization makes it
	 * happen once even across threads.
	 */
	public static UniqueKey getInstance() {
		return SingletonHolder.instance;
	}
	private static class SingletonHolder {
		private static final UniqueKey instance = new UniqueKey();
	}

	/**
	 * creates a additional string using a counter.
	 *
	 * @return the current serial number.
	 */
	private String getIncleaseValue() {
		// The counter runs 1..999999 and then restarts at 1. Since 999999 is F423F, five hex
		// digits always fit.
		if (uniqueValue >= 999999L) {
			uniqueValue = 0;
		}

		uniqueValue += 1;

		return getStringLength(5, Long.toHexString(uniqueValue));
	}

	/**
	 * get the IP address as long(___.___. -> ___ ___).
	 *
	 * @return IP address
	 */
	private String getIPAddress() {
		String IPAddress = null;
		try {
			IPAddress = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			IPAddress = "127.0.0.1";
		}

		String[] data = IPAddress.split("[.]");
		String retVal = "";
		long hexVal = 0;

		for (int i = 0; i < data.length; i++) {
			retVal += getStringLength(3, data[i]);
		}

		try {
			 hexVal = Long.parseLong(retVal);
		}
		catch (Exception e) {
			System.out.println(e.getMessage());
		}

		return Long.toHexString(hexVal);
	}

	/**
	 * adjust the string length.
	 *
	 * @param length
	 *            - the length compare to val.
	 * @param val
	 *            - the value compare with length.
	 * @return value string.
	 */
	private String getStringLength(int length, String val) {
		// the string to return.
		String data = val;

		// Truncation keeps the leftmost characters and padding adds leading zeros, so (5, "1a")
		// gives "0001a".
		if (val.length() > length) {
			data = data.substring(0, length);
		} else {
			for (int i = val.length(); i < length; i++) {
				data = "0" + data;
			}
		}

		return data;
	}

	/**
	 * Returns unique key.<br>
	 * The key is created based on IP address, time, serial numbers and random numbers. <br>
	 *
	 * @return unique key
	 */
	public String getKey() {
		// Time Value.
		long dateHex = 0;
		String strDateHex = null;

		try {
			dateHex = Long.parseLong(DateHandler.getDateString("yyMMddHHmmssSSS"));
			strDateHex = Long.toHexString(dateHex);
		}
		catch (Exception e) {
			System.out.println(e.getMessage());
		}

		// Random Value.
		double randomVal = 0;

		try {
			randomVal = random.nextDouble() * 1000000000;
		} catch (Exception e) {
		}

		// Double.toString uses E notation from 1e7 up, so the first ten characters keep the
		// leading digits and the dot. For example 123456789.12 prints "1.2345678912E8", is cut to
		// "1.23456789", and gives 123456789, hex "75bcd15".
		String keyval = getStringLength(10, Double.toString(randomVal));
		keyval = keyval.replaceAll("[.]", "");
		keyval = Long.toHexString(Long.parseLong(keyval));

		// IP Address Value.
		if (ipAddress == null) {
			ipAddress = getIPAddress();
		}

		// Summary the values
		StringBuilder sb = new StringBuilder(4);
		// The parts are joined without separators, and only the counter has a fixed width.
		sb.append(ipAddress);
		sb.append(strDateHex);
		sb.append(keyval);
		sb.append(getIncleaseValue());

		keyval = sb.toString().toUpperCase();

		return keyval.toUpperCase();
	}

	/**
	 * creates a long type unique number.
	 *
	 * @return the unique value.
	 */
	public synchronized long getLongUniqueNum() {
		// Wraps to 1 after Long.MAX_VALUE. Synchronization keeps concurrent callers from reading
		// the same value.
		if (longUniqueNum == Long.MAX_VALUE) {
			longUniqueNum = 0;
		}

		return longUniqueNum += 1;

	}

	/**
	 * creates a integer type unique number.
	 *
	 * @return the unique value.
	 */
	public synchronized int getIntUniqueNum() {
		// Wraps to 1 after Integer.MAX_VALUE.
		if (intUniqueNum == Integer.MAX_VALUE) {
			intUniqueNum = 0;
		}

		return ++intUniqueNum;
	}
}
