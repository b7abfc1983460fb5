package BV.parsing;

/**
 * The Class ValidationResultsDescription is a factory class that returns the
 * descriptions of validation
 */
@SuppressWarnings("all")
public class ValidationResultsDescription {

	/**
	 * Gets the type description.
	 * 
	 * @param idElement
	 *            the id element
	 * @param PPD
	 *            the ppd
	 * @return the type description
	 */
	public static String getTypeDescription(int idElement, String PPD) {

		if (PPD != null && PPD.equals("PC Type v2.3")) {
			return ValidationResultsDescriptionv23.getTypeDescription(idElement);
		} else {
			return ValidationResultsDescriptionv22.getTypeDescription(idElement); // PC Type
																			// 2.2
		}
	}

	/**
	 * Gets the status error.
	 * 
	 * @param statusError
	 *            the status error
	 * @param PPD
	 *            the ppd
	 * @return the status error
	 */
	public static String getStatusError(int statusError, String PPD) {

		if (PPD != null && PPD.equals("PC Type v2.3")) {
			return ValidationResultsDescriptionv23.getStatusError(statusError);
		} else {
			return ValidationResultsDescriptionv22.getStatusError(statusError); // PC Type
																		// 2.2
		}
	}

	/**
	 * Gets the reference description.
	 * 
	 * @param idRef
	 *            the id ref
	 * @param PPD
	 *            the ppd
	 * @return the reference description
	 */
	public static String getReferenceDescription(int idRef, String PPD) {

		if (PPD != null && PPD.equals("PC Type v2.3")) {
			return ValidationResultsDescriptionv23.getReferenceDescription(idRef);
		} else {
			return ValidationResultsDescriptionv22.getReferenceDescription(idRef); // PC Type
																			// 2.2
		}
	}

}
