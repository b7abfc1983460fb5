/*
 * Holds one shared long constant, 65536, used as an RSA public-exponent bound.
 */
package BV.parsing;

public class Constants {
	
	 public static final long RSA_PUB_EXP_FOR_ENC_MIN_VALUE=65536;
	
	
}
