/*
 * Encrypts and decrypts strings and byte arrays with DES, carrying the results as lowercase hex
 * text. The constructor turns a key string into an 8-byte key and prepares one encrypting and one
 * decrypting Cipher from it. encrypt(String) turns the text into bytes, encrypts them and
 * hex-encodes the result; decrypt(String) reverses those steps. Cipher objects keep internal
 * state, so one instance should not be used from several threads at once.
 */
package com.neusoft.belvalix.timer.utils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 封装了加密和解密方法
 */
public class DESPlus {

	/**
	 * Key string used by the no-argument constructor.
	 */
	private static String strDefaultKey = "DEFAULT_DES_KEY_PLACEHOLDER";

	private Cipher encryptCipher = null;

	private Cipher decryptCipher = null;

	/**
	 * 将byte数组转换为表示16进制值的字符串， 如：byte[]{8,18}转换为：0812， 和public static byte[]
	 * hexStr2ByteArr(String strIn) 互为可逆的转换过程
	 * 
	 * @param arrB
	 *            需要转换的byte数组
	 * @return 转换后的字符串
	 * @throws Exception
	 *             本方法不处理任何异常，所有异常全部抛出
	 */
	public static String byteArr2HexStr(byte[] arrB) throws Exception {
		int iLen = arrB.length;
		// 每个byte用两个字符才能表示，所以字符串的长度是数组长度的两倍
		StringBuffer sb = new StringBuffer(iLen * 2);
		for (int i = 0; i < iLen; i++) {
			int intTmp = arrB[i];
			// 把负数转换为正数
			while (intTmp < 0) {
				intTmp = intTmp + 256;
			}
			// 小于0F的数需要在前面补0
			if (intTmp < 16) {
				sb.append("0");
			}
			sb.append(Integer.toString(intTmp, 16));
		}
		return sb.toString();
	}

	/**
	 * 将表示16进制值的字符串转换为byte数组， 和public static String byteArr2HexStr(byte[] arrB)
	 * 互为可逆的转换过程
	 * 
	 * @param strIn
	 *            需要转换的字符串
	 * @return 转换后的byte数组
	 * @throws Exception
	 *             本方法不处理任何异常，所有异常全部抛出
	 */
	public static byte[] hexStr2ByteArr(String strIn) throws Exception {
		byte[] arrB = strIn.getBytes();
		int iLen = arrB.length;

		// 两个字符表示一个字节，所以字节数组长度是字符串长度除以2
		byte[] arrOut = new byte[iLen / 2];
		// Reads two characters per step. An odd-length string makes the last step read past the
		// end and throw, and non-hex characters throw NumberFormatException. Upper and lower case
		// both parse, so FF and ff both give -1.
		for (int i = 0; i < iLen; i = i + 2) {
			String strTmp = new String(arrB, i, 2);
			arrOut[i / 2] = (byte) Integer.parseInt(strTmp, 16);
		}
		return arrOut;
	}

	/**
	 * 构造函数，使用默认密钥
	 * 
	 * @throws Exception
	 */
	public DESPlus() throws Exception {
		this(strDefaultKey);
	}

	/**
	 * 实现加密
	 * 
	 * @param arrB
	 *            需加密的内容，使用byte[]类型
	 * @return 加密后的内容，使用byte[]类型
	 * @throws Exception
	 */
	public byte[] encrypt(byte[] arrB) throws Exception {
		return encryptCipher.doFinal(arrB);
	}

	/**
	 * 实现加密
	 * 
	 * @param strIn
	 *            需加密的内容，使用String类型
	 * @return 加密后的内容，使用String类型
	 * @throws Exception
	 */
	public String encrypt(String strIn) throws Exception {
		// getBytes here and new String in decrypt use the platform default charset, so text must
		// be decrypted under the same charset it was encrypted with.
		return byteArr2HexStr(encrypt(strIn.getBytes()));
	}

	/**
	 * 实现解密
	 * 
	 * @param arrB
	 *            需解密的内容，使用byte[]类型
	 * @return 解密后的内容，使用byte[]类型
	 * @throws Exception
	 */
	public byte[] decrypt(byte[] arrB) throws Exception {
		return decryptCipher.doFinal(arrB);
	}

	/**
	 * 实现解密
	 * 
	 * @param strIn
	 *            需解密的内容，使用String类型
	 * @return 解密后的内容，使用String类型
	 * @throws Exception
	 */
	public String decrypt(String strIn) throws Exception {
		return new String(decrypt(hexStr2ByteArr(strIn)));
	}

	/**
	 * 使用指定密钥的构造函数
	 *
	 * @param strKey 密钥字符串
	 * @throws Exception
	 */
	public DESPlus(String strKey) throws Exception {
		// Both ciphers share this key, so text encrypted by one instance decrypts with any
		// instance built from the same key string.
		Key key = getKey(strKey.getBytes());

		encryptCipher = Cipher.getInstance("DES");
		encryptCipher.init(Cipher.ENCRYPT_MODE, key);

		decryptCipher = Cipher.getInstance("DES");
		decryptCipher.init(Cipher.DECRYPT_MODE, key);
	}

	/**
	 * 根据指定的字符串生成密钥
	 * 
	 * @param arrBTmp 构成密钥的字节数组
	 * @return 生成的密钥
	 * @throws Exception
	 */
	private Key getKey(byte[] arrBTmp) throws Exception {
		// 创建一个空的八位字节数组（默认值为0）
		byte[] arrB = new byte[8];

		// 将原始字节数组转换为8位
		for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
			// Bytes past the eighth are dropped, so two key strings that agree in their first 8
			// bytes give the same key.
			arrB[i] = arrBTmp[i];
		}

		// 生成密钥
		Key key = new SecretKeySpec(arrB, "DES");

		return key;
	}

}
