/*
 * Checks a card number for a brand code in stages: the input must be all digits and the code must
 * fall inside the tables, the length must be allowed for the brand, the leading digits must fall
 * in one of the brand's ranges, and the Luhn sum must pass. PREFIXES and LENGTHS are indexed by
 * the same brand code, so both tables must keep ten rows in the same order.
 */
package com.obdafen.android.sdk;

/**
 * Card number checks: the Luhn check digit and the prefixes and lengths of the
 * brand (codes as PaymentOptionsAdapter.cardBrandCode gives them).
 *
 */
class CardValidator {

	/** Prefix ranges per brand code, as {low, high} of the leading digits. */
	private static final int[][][] PREFIXES = {
			{ { 4, 4 } }, // 0 VISA
			{ { 51, 55 }, { 2221, 2720 } }, // 1 MasterCard
			{ { 34, 34 }, { 37, 37 } }, // 2 AmEx
			{ { 300, 305 }, { 36, 36 }, { 38, 39 } }, // 3 Diners Club
			{}, {}, {}, // 4-6 no brand
			{ { 3528, 3589 } }, // 7 JCB
			{ { 50, 50 }, { 56, 69 } }, // 8 Maestro
			{ { 60, 60 }, { 65, 65 }, { 81, 82 }, { 508, 508 }, { 353, 353 }, { 356, 356 } } // 9 RuPay
	};

	/** Lengths of a card of no known brand. */
	private static final int[] ANY = { 12, 13, 14, 15, 16, 17, 18, 19 };

	/** Allowed lengths per brand code. */
	private static final int[][] LENGTHS = { { 13, 16, 19 }, { 16 }, { 15 }, { 14, 16 }, ANY, ANY, ANY, { 16, 17, 18, 19 },
			ANY, { 16 } };

	/**
	 * Checks a card number for the brand.
	 *
	 * @param cardNumber
	 *            the digits of the card
	 * @param brandCode
	 *            the brand code
	 * @return true when the number is valid for the brand
	 */
	static boolean isValidCard(String cardNumber, byte brandCode) {
		// LENGTHS has ten rows, so only codes 0 to 9 get through. An empty string fails the digit
		// pattern, so every lookup below sees at least one digit.
		if (cardNumber == null || !cardNumber.matches("[0-9]+") || brandCode < 0 || brandCode >= LENGTHS.length)
			return false;
		boolean lengthOk = false;
		for (int length : LENGTHS[brandCode]) {
			lengthOk |= cardNumber.length() == length;
		}
		if (!lengthOk)
			return false;
		// Codes whose row has no ranges (4 to 6) pass the prefix test at once. For each range,
		// only as many leading digits as the low bound has are compared. Example: 5412... against
		// 2221..2720 reads 5412, which is outside; against 51..55 it reads 54, which is inside.
		// The length check guarantees at least 12 digits, so substring never runs short.
		boolean prefixOk = PREFIXES[brandCode].length == 0;
		for (int[] range : PREFIXES[brandCode]) {
			int digits = String.valueOf(range[0]).length();
			int lead = Integer.parseInt(cardNumber.substring(0, digits));
			prefixOk |= lead >= range[0] && lead <= range[1];
		}
		return prefixOk && luhn(cardNumber);
	}

	/**
	 * Starting at the rightmost digit, every second digit is doubled, and 9 is subtracted when the
	 * result is over 9. The number passes when the sum is a multiple of 10. Example: 79927398713
	 * sums to 70 and passes.
	 */
	private static boolean luhn(String number) {
		int sum = 0;
		boolean twice = false;
		for (int i = number.length() - 1; i >= 0; i--) {
			int d = number.charAt(i) - '0';
			if (twice) {
				d *= 2;
				if (d > 9)
					d -= 9;
			}
			sum += d;
			twice = !twice;
		}
		return sum % 10 == 0;
	}
}
