package PrireDex.PeakPerformance.Utility;

import PrireDex.PeakPerformance.Utility.Logger.LogExecuter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectHandler
{
	private ObjectHandler() {
	} //--> end of constructor

	/**
	 * 객체를 Hexa String 형태로 변환
	 * 
	 * @param p_object 시리얼라이즈 할 오브젝트
	 * @param p_isCompress true가 되면 압축 처리하나 아직 지원되지 않음.
	 * @return 객체의 스트링 표현
	 * @deprecated <b> Strongly suggested to use another like
	 *             {@link #serializedObjectToHexaString(Object)} </b>
	 */
	@Deprecated
	public static String serializedObject(Object p_object, boolean p_isCompress) {
		String l_result = null;

		// 0. 변수 설정
		boolean l_isCompress = p_isCompress;
		byte[] l_byte = null;
		ByteArrayOutputStream l_baos = null;
		ObjectOutputStream l_oos = null;

		// 1. 압축 옵션에 대한 처리 (미구현 상태)
		if( !l_isCompress ) // 비압축 일경우
		{
			try
			{
				// 1. 바이트로 직렬화
				l_baos = new ByteArrayOutputStream();
				l_oos = new ObjectOutputStream(l_baos);
				l_oos.writeObject(p_object);

				// 2. 스트림을 바이트로 반환한다.
				l_byte = l_baos.toByteArray();

				// 3. 스트림을 닫는다.
				l_baos.close();
				l_oos.close();

				// 4. 바이트 16진 문자열 변환
				l_result = StringHandler.toHexString(l_byte);
				l_result = l_result.replaceAll(" ", "");
			} //--> end of try
			catch( Exception e ) {
				LogExecuter.getInstance().write(LogExecuter.getInstance().getDefaultLoggerName(), StringHandler.getStackTrace(e), LogExecuter.RUN);
			} //--> end of catch
		} //--> end of if ( nonzip )

		return l_result;
	} //--> end of serializedObject

	/**
	 * Hexa string 객체를 원래 객체로 변환
	 * 
	 * @param p_hexaString 변환할 hexa string
	 * @param p_isCompress true가 되면 압축 처리하나 아직 지원되지 않음.
	 * @return 시리얼라이즈된 객체
	 * @deprecated <b> Strongly suggested to use another like
	 *             {@link #deserializedObject(byte[])} </b>
	 */
	@Deprecated
	public static Object deserializedObject(String p_hexaString, boolean p_isCompress) {
		Object l_result = null;

		// 0. 변수 설정
		byte[] l_byteMsg = null;
		ByteArrayInputStream l_bais = null;
		ObjectInputStream l_ois = null;

		try
		{
			// 1. 바이트로 변환
			l_byteMsg = StringHandler.toBytes(p_hexaString);
			l_bais = new ByteArrayInputStream(l_byteMsg);
			l_ois = new ObjectInputStream(l_bais);

			// 2. 시리얼라이즈된 객체를 원본 객체로 변환
			l_result = l_ois.readObject();
		} //--> end of try
		catch( Exception e ) {
			LogExecuter.getInstance().write(LogExecuter.getInstance().getDefaultLoggerName(), StringHandler.getStackTrace(e), LogExecuter.RUN);
		} //--> end of catch

		return l_result;
	} //--> end of deserializedObject

	/**
	 * 객체를 시리얼라이즈하여 바이트 배열로 변환
	 * 
	 * @param p_object 시리얼라이즈할 객체
	 * @return 바이트 배열
	 * @throws Exception 시리얼화 하는 중 예외 발생시
	 */
	public static byte[] serializedObject(Object p_object) throws Exception {
		byte[] l_byte = null;
		ByteArrayOutputStream l_baos = null;
		ObjectOutputStream l_oos = null;

		// 1. 바이트로 직렬화
		l_baos = new ByteArrayOutputStream();
		l_oos = new ObjectOutputStream(l_baos);
		l_oos.writeObject(p_object);

		// 2. 스트림을 바이트로 반환한다.
		l_byte = l_baos.toByteArray();

		// 3. 스트림을 닫는다.
		l_baos.close();
		l_oos.close();

		return l_byte;
	} //--> end of serializedObject

	/**
	 * 바이트 배열을 객체로 변환
	 * 
	 * @param p_byte 바이트 배열
	 * @return 시리얼라이즈된 객체
	 * @throws Exception 객체 변환 도중 예외 발생시
	 */
	public static Object deserializedObject(byte[] p_byte) throws Exception {
		Object l_result = null;

		// 0. 변수 설정
		ByteArrayInputStream l_bais = null;
		ObjectInputStream l_ois = null;

		// 1. 바이트로 변환
		l_bais = new ByteArrayInputStream(p_byte);
		l_ois = new ObjectInputStream(l_bais);

		// 2. 시리얼라이즈된 객체를 원본 객체로 변환
		l_result = l_ois.readObject();

		return l_result;
	} //--> end of deserializedObject

	/**
	 * 객체를 시리얼라이즈 하여 16진 String로 반환
	 * 
	 * @param p_object 시리얼라이즈할 객체
	 * @return 16진 포멧의 String
	 * @throws Exception
	 */
	public static String serializedObjectToHexaString(Object p_object) throws Exception {
		String l_result = null;
		byte[] l_byte = null;
		ByteArrayOutputStream l_baos = null;
		ObjectOutputStream l_oos = null;

		// 1. 바이트로 직렬화
		l_baos = new ByteArrayOutputStream();
		l_oos = new ObjectOutputStream(l_baos);
		l_oos.writeObject(p_object);

		// 2. 스트림을 바이트로 반환한다.
		l_byte = l_baos.toByteArray();

		// 3. 스트림을 닫는다.
		l_baos.close();
		l_oos.close();

		// 4. 바이트 16진 문자열 변환
		l_result = StringHandler.toHexString(l_byte);
		l_result = l_result.replaceAll(" ", "");

		return l_result;
	} //--> end of serializedObjectToHexaString

	/**
	 * Hexa string 객체를 원래 객체로 변환
	 * 
	 * @param p_hexaString 변환할 hexa string
	 * @return 시리얼라이즈된 객체
	 * @throws Exception
	 */
	public static Object deserializedHexsStringObject(String p_hexaString) throws Exception {
		Object l_result = null;
		byte[] l_byteMsg = null;
		ByteArrayInputStream l_bais = null;
		ObjectInputStream l_ois = null;

		// 1. 바이트로 변환
		l_byteMsg = StringHandler.toBytes(p_hexaString);
		l_bais = new ByteArrayInputStream(l_byteMsg);
		l_ois = new ObjectInputStream(l_bais);

		// 2. 시리얼라이즈된 객체를 원본 객체로 변환
		l_result = l_ois.readObject();

		return l_result;
	} //--> end of deserializedHexsStringObject

} //--> end of ObjectHandler
