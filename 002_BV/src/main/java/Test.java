/*
 * Runs a fixed list of regression cases for the validator. Each case reads one file from the local
 * pourTest directory and validates it with Validation.check under an object-type code and a
 * PrisProperties profile. It prints the global status, descriptive fields of the object and every
 * detailed result, then compares the return code and the ordered (level, identifier) pairs with an
 * expected vector. Differences are printed rather than thrown, and any Throwable inside a case is
 * caught and printed, so a failing file does not stop the cases after it.
 */
import BV.parsing.ObjectType;
import BV.parsing.PrisProperties;
import BV.parsing.ValidationResults;
import BV.parsing.ValidationResultsDescription;
import BV.utils.x509.InformationElement;
import BV.validation.Validation;

import codec.asn1.ASN1Exception;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

public class Test
{
    /**
     * Every case follows the same pattern: set the file path, build the expected vector, build a
     * fresh profile, then call checkElementFromFileNameWithProp. Cases run strictly in source
     * order, and their output is interleaved on standard output in that order.
     */
    public static void main(String arg[])
    	throws ASN1Exception, java.io.IOException
    {
        // This code is passed for every case except the Validity-2-4 file, which passes 1 directly
        // instead.
        final int ot= 6;   // Type d'object cible (ice)
        PrisProperties prop;
        String f;
        
      f = "./pourTest/3924_token-bad-utf8.tsp";
      // The expected vector has two slots. Index 0 holds the expected return of Validation.check,
      // autoboxed here to Integer 261. Index 1 holds a flat array of alternating level strings and
      // Integer identifiers, one pair per expected detailed result.
      final Object[] test_vector0 = new Object[2];
      test_vector0[0] = 261;
      // A length of 4 means exactly two detailed results are expected, here an "Information" with
      // identifier 144 followed by an "Erreur" with identifier 236. The length must be even,
      // because the checker divides it by 2 and reads element i+1.
      final Object[] test_vector_0 = new Object[4];
      test_vector_0[0] = "Information";
      test_vector_0[1] = 144;
      test_vector_0[2] = "Erreur";
      test_vector_0[3] = 236;
      test_vector0[1] = test_vector_0;
      // A new profile object is built for each case rather than shared. The last constructor
      // argument is 1 here and 2 in the two "PRIS v2" cases further down that use other third
      // arguments.
      prop = new PrisProperties("PRIS v2","Administration","Authentification",1);
      checkElementFromFileNameWithProp(prop,ot,f,test_vector0);

      f = "./pourTest/3970_CABDF.der";
      final Object[] test_vector1 = new Object[2];
      test_vector1[0] = 262;
      // Twenty entries mean ten expected results. The same pair may appear several times, such as
      // ("Erreur", 8), because results are compared by position, not as a set.
      final Object[] test_vector_1 = new Object[20];
      test_vector_1[0] = "Erreur";
      test_vector_1[1] = 8;
      test_vector_1[2] = "Erreur";
      test_vector_1[3] = 14;
      test_vector_1[4] = "Erreur";
      test_vector_1[5] = 15;
      test_vector_1[6] = "Erreur";
      test_vector_1[7] = 8;
      test_vector_1[8] = "Erreur";
      test_vector_1[9] = 14;
      test_vector_1[10] = "Erreur";
      test_vector_1[11] = 15;
      test_vector_1[12] = "Erreur";
      test_vector_1[13] = 51;
      test_vector_1[14] = "Avertissement";
      test_vector_1[15] = 178;
      test_vector_1[16] = "Erreur";
      test_vector_1[17] = 35;
      test_vector_1[18] = "Information";
      test_vector_1[19] = 44;
      test_vector1[1] = test_vector_1;
      prop = new PrisProperties("PRIS v2","Administration","Authentification",1);
      checkElementFromFileNameWithProp(prop,ot,f,test_vector1);

      
      f = "./pourTest/4188_EdelPKI.der";
      final Object[] test_vector2 = new Object[2];
      test_vector2[0] = 259;
      final Object[] test_vector_2 = new Object[10];
      test_vector_2[0] = "Information";
      test_vector_2[1] = 9;
      test_vector_2[2] = "Information";
      test_vector_2[3] = 9;
      test_vector_2[4] = "Erreur";
      // An expected identifier of 0 is compared like any other value; it is not treated as a
      // wildcard.
      test_vector_2[5] = 0;
      test_vector_2[6] = "Erreur";
      test_vector_2[7] = 35;
      test_vector_2[8] = "Information";
      test_vector_2[9] = 44;
      test_vector2[1] = test_vector_2;
      prop = new PrisProperties("PRIS v2","Administration","Authentification",1);
      checkElementFromFileNameWithProp(prop,ot,f,test_vector2);

      f = "./pourTest/4402_Validity-2-1.der";
      final Object[] test_vector3 = new Object[2];
      test_vector3[0] = 253;
      final Object[] test_vector_3 = new Object[6];
      test_vector_3[0] = "Erreur";
      test_vector_3[1] = 229;
      test_vector_3[2] = "Erreur";
      test_vector_3[3] = 9;
      test_vector_3[4] = "Avertissement";
      test_vector_3[5] = 178;
      test_vector3[1] = test_vector_3;
      // From this case on, the second profile argument changes, so expectations below are tied to
      // that profile as well as to the file.
      prop = new PrisProperties("PRIS v2","Entreprise","Authentification",1);
      checkElementFromFileNameWithProp(prop,ot,f,test_vector3);

      f = "./pourTest/4403_Validity-1-5.der";
      final Object[] test_vector4 = new Object[2];
      test_vector4[0] = 264;
      final Object[] test_vector_4 = new Object[4];
      test_vector_4[0] = "Erreur";
      test_vector_4[1] = 9;
      test_vector_4[2] = "Avertissement";
      test_vector_4[3] = 178;
      test_vector4[1] = test_vector_4;
      prop = new PrisProperties("PRIS v2","Entreprise","Authentification",1);
      checkElementFromFileNameWithProp(prop,ot,f,test_vector4);
     
      f = "./pourTest/4403_Validity-3-1.der";
      final Object[] test_vector5 = new Object[2];
      test_vector5[0] = 264;
      final Object[] test_vector_5 = new Object[4];
      test_vector_5[0] = "Erreur";
      test_vector_5[1] = 9;
      test_vector_5[2] = "Avertissement";
      test_vector_5[3] = 178;
      test_vector5[1] = test_vector_5;
      prop = new PrisProperties("PRIS v2","Entreprise","Authentification",1);
      checkElementFromFileNameWithProp(prop,ot,f,test_vector5);
     
      f = "./pourTest/4404_Validity-2-4.der";
      final Object[] test_vector6 = new Object[2];
      test_vector6[0] = 253;
      // Six expected pairs, checked under object type 1 rather than the shared code. The
      // expectations therefore reflect that type and would differ if the call used ot.
      final Object[] test_vector_6 = new Object[12];
      test_vector_6[0] = "Erreur";
      test_vector_6[1] = 229;
      test_vector_6[2] = "Erreur";
      test_vector_6[3] = 3;
      test_vector_6[4] = "Erreur";
      test_vector_6[5] = 9;
      test_vector_6[6] = "Avertissement";
      test_vector_6[7] = 178;
      test_vector_6[8] = "Erreur";
      test_vector_6[9] = 132;
      test_vector_6[10] = "Erreur";
      test_vector_6[11] = 179;
      test_vector6[1] = test_vector_6;
      prop = new PrisProperties("PRIS v2","Entreprise","Authentification",1);
      // this file is checked with object type 1
      checkElementFromFileNameWithProp(prop,1,f,test_vector6);
    
      f = "./pourTest/4404_Validity-2-6.der";
      final Object[] test_vector7 = new Object[2];
      test_vector7[0] = 253;
      final Object[] test_vector_7 = new Object[6];
      test_vector_7[0] = "Erreur";
      test_vector_7[1] = 229;
      test_vector_7[2] = "Erreur";
      test_vector_7[3] = 9;
      test_vector_7[4] = "Avertissement";
      test_vector_7[5] = 178;
      test_vector7[1] = test_vector_7;
      prop = new PrisProperties("PRIS v2","Entreprise","Authentification",1);
      checkElementFromFileNameWithProp(prop,ot,f,test_vector7);
      
      f = "./pourTest/4404_Validity-2-5.der";
      final Object[] test_vector8 = new Object[2];
      test_vector8[0] = 253;
      final Object[] test_vector_8 = new Object[6];
      test_vector_8[0] = "Erreur";
      test_vector_8[1] = 229;
      test_vector_8[2] = "Erreur";
      test_vector_8[3] = 9;
      test_vector_8[4] = "Avertissement";
      test_vector_8[5] = 178;
      test_vector8[1] = test_vector_8;
      prop = new PrisProperties("PRIS v2","Entreprise","Authentification",1);
      checkElementFromFileNameWithProp(prop,ot,f,test_vector8);
    
      f = "./pourTest/4404_Validity-2-7.der";
      final Object[] test_vector9 = new Object[2];
      test_vector9[0] = 253;
      final Object[] test_vector_9 = new Object[6];
      test_vector_9[0] = "Erreur";
      test_vector_9[1] = 229;
      test_vector_9[2] = "Erreur";
      test_vector_9[3] = 9;
      test_vector_9[4] = "Avertissement";
      test_vector_9[5] = 178;
      test_vector9[1] = test_vector_9;
      prop = new PrisProperties("PRIS v2","Entreprise","Authentification",1);
      checkElementFromFileNameWithProp(prop,ot,f,test_vector9);
    
      f = "./pourTest/4500_Sample-Holder.der";
      final Object[] test_vector10 = new Object[2];
      test_vector10[0] = 253;
      final Object[] test_vector_10 = new Object[16];
      test_vector_10[0] = "Erreur";
      test_vector_10[1] = 2;
      test_vector_10[2] = "Information";
      test_vector_10[3] = 9;
      test_vector_10[4] = "Erreur";
      test_vector_10[5] = 231;
      test_vector_10[6] = "Erreur";
      test_vector_10[7] = 9;
      test_vector_10[8] = "Avertissement";
      test_vector_10[9] = 190;
      test_vector_10[10] = "Avertissement";
      test_vector_10[11] = 178;
      test_vector_10[12] = "Erreur";
      test_vector_10[13] = 57;
      test_vector_10[14] = "Information";
      test_vector_10[15] = 44;
      test_vector10[1] = test_vector_10;
      prop = new PrisProperties("PRIS v2","Entreprise","Authentification",1);
      checkElementFromFileNameWithProp(prop,ot,f,test_vector10);
    
      f = "./pourTest/4599_KO-token-accurracy.der";
      final Object[] test_vector11 = new Object[2];
      test_vector11[0] = 251;
      // One pair is expected, so the run must report exactly one detailed result, an "Erreur" with
      // identifier 242.
      final Object[] test_vector_11 = new Object[2];
      test_vector_11[0] = "Erreur";
      test_vector_11[1] = 242;
      test_vector11[1] = test_vector_11;
      prop = new PrisProperties("PRIS v2","Entreprise","Authentification",1);
      checkElementFromFileNameWithProp(prop,ot,f,test_vector11);
    
      f = "./pourTest/EE2.der";
      final Object[] test_vector12 = new Object[2];
      test_vector12[0] = 264;
      final Object[] test_vector_12 = new Object[6];
      test_vector_12[0] = "Erreur";
      test_vector_12[1] = 9;
      test_vector_12[2] = "Avertissement";
      test_vector_12[3] = 178;
      test_vector_12[4] = "Information";
      test_vector_12[5] = 44;
      test_vector12[1] = test_vector_12;
      prop = new PrisProperties("PRIS v2","Entreprise","Authentification",1);
      checkElementFromFileNameWithProp(prop,ot,f,test_vector12);
    
      f = "./pourTest/CA2.der";
      final Object[] test_vector13 = new Object[2];
      // An expected return of 0 still comes with two detailed results, so the return code and the
      // detail list are checked independently.
      test_vector13[0] = 0;
      final Object[] test_vector_13 = new Object[4];
      test_vector_13[0] = "Avertissement";
      test_vector_13[1] = 178;
      test_vector_13[2] = "Information";
      test_vector_13[3] = 44;
      test_vector13[1] = test_vector_13;
      prop = new PrisProperties("PRIS v2","Entreprise","Authentification",1);
      checkElementFromFileNameWithProp(prop,ot,f,test_vector13);
    
      f = "./pourTest/turktrust.cer";
      final Object[] test_vector14 = new Object[2];
      test_vector14[0] = 262;
      final Object[] test_vector_14 = new Object[8];
      test_vector_14[0] = "Erreur";
      test_vector_14[1] = 8;
      test_vector_14[2] = "Erreur";
      test_vector_14[3] = 8;
      test_vector_14[4] = "Erreur";
      test_vector_14[5] = 35;
      test_vector_14[6] = "Information";
      test_vector_14[7] = 44;
      test_vector14[1] = test_vector_14;
      prop = new PrisProperties("PRIS v2","Entreprise","Authentification",1);
      checkElementFromFileNameWithProp(prop,ot,f,test_vector14);
    
      f = "./pourTest/validation_test_3.der";
      final Object[] test_vector20 = new Object[2];
      test_vector20[0] = 260;
      final Object[] test_vector_20 = new Object[14];
      test_vector_20[0] = "Erreur";
      test_vector_20[1] = 169;
      test_vector_20[2] = "Information";
      test_vector_20[3] = 9;
      test_vector_20[4] = "Erreur";
      test_vector_20[5] = 207;
      test_vector_20[6] = "Avertissement";
      test_vector_20[7] = 178;
      test_vector_20[8] = "Erreur";
      test_vector_20[9] = 62;
      test_vector_20[10] = "Information";
      test_vector_20[11] = 44;
      test_vector_20[12] = "Erreur";
      test_vector_20[13] = 72;
      test_vector20[1] = test_vector_20;
      prop = new PrisProperties("PRIS v2","Administration","Authentification Serveur SSL",2);
      checkElementFromFileNameWithProp(prop,ot,f,test_vector20);
    
      // No new path is assigned, so this case validates validation_test_3.der again, now under the
      // "Cachet" profile. The expected return and results differ from the previous case only
      // because the profile changed.
      final Object[] test_vector21 = new Object[2];
      test_vector21[0] = 0;
      final Object[] test_vector_21 = new Object[6];
      test_vector_21[0] = "Information";
      test_vector_21[1] = 9;
      test_vector_21[2] = "Avertissement";
      test_vector_21[3] = 178;
      test_vector_21[4] = "Information";
      test_vector_21[5] = 44;
      test_vector21[1] = test_vector_21;
      prop = new PrisProperties("PRIS v2","Administration","Cachet",2);
      checkElementFromFileNameWithProp(prop,ot,f,test_vector21);

      f = "./pourTest/3924_C_Country-A10003-1.der";
      final Object[] test_vector22 = new Object[2];
      test_vector22[0] = 264;
      final Object[] test_vector_22 = new Object[6];
      test_vector_22[0] = "Erreur";
      test_vector_22[1] = 236;
      test_vector_22[2] = "Erreur";
      test_vector_22[3] = 9;
      test_vector_22[4] = "Avertissement";
      test_vector_22[5] = 178;
      test_vector22[1] = test_vector_22;
      prop = new PrisProperties("PRIS v2","Administration","Authentification",1);
      checkElementFromFileNameWithProp(prop,ot,f,test_vector22);

      f = "./pourTest/4109_print_string_tCCAT2.der";
      final Object[] test_vector23 = new Object[2];
      test_vector23[0] = 269;
      final Object[] test_vector_23 = new Object[16];
      test_vector_23[0] = "Erreur";
      test_vector_23[1] = 177;
      test_vector_23[2] = "Erreur";
      test_vector_23[3] = 177;
      test_vector_23[4] = "Erreur";
      test_vector_23[5] = 177;
      test_vector_23[6] = "Erreur";
      test_vector_23[7] = 33;
      test_vector_23[8] = "Erreur";
      test_vector_23[9] = 29;
      test_vector_23[10] = "Erreur";
      test_vector_23[11] = 35;
      test_vector_23[12] = "Erreur";
      test_vector_23[13] = 38;
      test_vector_23[14] = "Information";
      test_vector_23[15] = 44;
      test_vector23[1] = test_vector_23;
      prop = new PrisProperties("PRIS v2","Administration","Authentification",1);
      checkElementFromFileNameWithProp(prop,ot,f,test_vector23);

      f = "./pourTest/4111_UTF8_tCCAT3.der";
      final Object[] test_vector24 = new Object[2];
      test_vector24[0] = 277;
      final Object[] test_vector_24 = new Object[16];
      test_vector_24[0] = "Erreur";
      test_vector_24[1] = 177;
      test_vector_24[2] = "Erreur";
      test_vector_24[3] = 180;
      test_vector_24[4] = "Erreur";
      test_vector_24[5] = 180;
      test_vector_24[6] = "Erreur";
      test_vector_24[7] = 33;
      test_vector_24[8] = "Erreur";
      test_vector_24[9] = 29;
      test_vector_24[10] = "Erreur";
      test_vector_24[11] = 35;
      test_vector_24[12] = "Erreur";
      test_vector_24[13] = 38;
      test_vector_24[14] = "Information";
      test_vector_24[15] = 44;
      test_vector24[1] = test_vector_24;
      prop = new PrisProperties("PRIS v2","Administration","Authentification",1);
      checkElementFromFileNameWithProp(prop,ot,f,test_vector24);
      
      f = "./pourTest/4038_crl_reason_inv_format.der";
      final Object[] test_vector25 = new Object[2];
      test_vector25[0] = 253;
      final Object[] test_vector_25 = new Object[4];
      test_vector_25[0] = "Erreur";
      test_vector_25[1] = 2;
      test_vector_25[2] = "Erreur";
      test_vector_25[3] = 235;
      test_vector25[1] = test_vector_25;
      prop = new PrisProperties("PRIS v2","Administration","Authentification",1);
      checkElementFromFileNameWithProp(prop,ot,f,test_vector25);

      f = "./pourTest/Azzarius.p7b";
      final Object[] test_vector26 = new Object[2];
      test_vector26[0] = 279;
      // An empty pair array means zero detailed results are expected. Only the count check can
      // flag a difference, since the comparison loop has no iterations.
      final Object[] test_vector_26 = new Object[0];
      test_vector26[1] = test_vector_26;
      prop = new PrisProperties("PRIS v2","Administration","Authentification",1);
      checkElementFromFileNameWithProp(prop,ot,f,test_vector26);
    }

	/**
	 * Validates one file and reports how the output differs from test_vector_0. It reads the whole
	 * file into memory and calls Validation.check with a one-element type list and an empty result
	 * list. It prints a readable report, then compares the return code, the result count and each
	 * positional pair. A null expected vector limits the case to printing.
	 */
	private static void checkElementFromFileNameWithProp(PrisProperties prop, int ot,String f, Object[] test_vector_0)
			throws FileNotFoundException, IOException {
		try
{
        // Lecture du fichier
        File df = new File(f);
        FileInputStream fi = new FileInputStream(f);
        // The buffer size comes from File.length() cast to int. The same byte array is later
        // handed unchanged to both the validator and the information extractors.
        byte []bytes = new byte[(int)df.length()];
         fi.read(bytes);
        // The validator receives this list and fills it; it is read afterwards as the ordered
        // detailed results that the expected pairs are matched against.
        Vector <ValidationResults> internalResults = new Vector <ValidationResults> ();
        int res;
        // Validation.check takes a vector of type codes, so the single code is wrapped. The report
        // reads it back with otv.get(0).
        Vector<Integer> otv = new Vector<Integer>(0);
        otv.add(ot);
        // Validation
        res = Validation.check(bytes, otv, prop, internalResults);

        // Affichage
        System.out.println("\nOUT: Validation results for: "+ df.getName());
		System.out.println(prop.toString());
        // The numeric return is only turned into text here; the raw value res is what gets
        // compared with the expected code.
        System.out.println("OUT: Global status: " +ValidationResultsDescription.getStatusError(res));
       // The extractors are tried in a fixed order: certificate, CRL, OCSP, time-stamp token, then
       // PKCS#7. The first one that does not throw supplies the lines to print.
       Vector<String> v = null;
        try {
			v = InformationElement.getInformationCertificat(bytes);
		} catch (Exception e) {
			try {
				v = InformationElement.getInformationCrl(bytes);
			} catch (Exception e1) {
				try {
					v = InformationElement.getInformationOcsp(bytes);
				} catch (Exception e2) {
					try {
						v = InformationElement.getInformationTst(bytes);
					} catch (Exception e3) {
						try {
							// This is the last parser tried. If it also throws, v stays null and
							// the loop below throws a NullPointerException. The outer catch prints
							// it, so that case's comparison never runs.
							v = InformationElement.getInformationPkcs7(bytes);
						} catch (Exception e4) {
						}
					}
				}
				
			}
		}
        for(String s: v) {
        	System.out.println("    "+s);
        }
        System.out.println("");
        
        System.out.println("OUT: Number of detailed results: " +internalResults.size());
        // This describes the same type code that was passed to the validator, not one detected
        // from the file.
        System.out.println("OUT: Type d'objet : " + ObjectType.getDescription(otv.get(0)));
        System.out.println("----------------\n");
        for (ValidationResults vr: internalResults) {
            // typeInfo is the level that is later compared with the expected strings such as
            // "Erreur", "Avertissement" and "Information".
            System.out.println("OUT:  Niveau.................... : " + vr.typeInfo); 
            System.out.println("OUT:  Identifiant de l'element.. : " 
            		+ ValidationResultsDescription.getTypeDescription(vr.idElement));
            System.out.println("OUT:  Valeur de l'élément....... : " + vr.ElementValue);
            System.out.println("OUT:  Reference................. : "
            		+ ValidationResultsDescription.getReferenceDescription(vr.idApplicableReference));
            System.out.println("----------------\n"); 
        }
        
        System.out.println("OUT: ----------------\n");
        // Without an expected vector the case ends after printing, with no comparison and no
        // mismatch line.
        if (test_vector_0 == null)
        	return;
        // Differences are collected in this flag instead of returning early, so every differing
        // field of a case is printed before the summary line.
        boolean mismatch = false;
        // Integer.equals matches only another Integer of the same value. res is autoboxed to
        // Integer here, so for example an expected 262 matches a return of 262.
        if (!test_vector_0[0].equals(res)) {
        	System.out.println("======= Bad return code : "+res+" "+test_vector_0[0]);
        	mismatch = true;
        }
        // Half of this array's length is the expected result count. For example, 16 entries mean 8
        // results.
        Object [] vtest = (Object[])test_vector_0[1];
        if (vtest.length/2 != internalResults.size()) {
        	System.out.println("======= Number of errors : "+vtest.length/2+" "+internalResults.size());
        	mismatch = true;
        }
        // The loop stops at whichever list is shorter. For example, with 10 expected entries (5
        // pairs) and 3 actual results, i takes 0, 2 and 4 and compares only the first three pairs.
        // The count difference is already reported above.
        for(int i = 0; i< vtest.length && i < internalResults.size()*2; i+=2) {
        	// Each pair index i maps to result i/2. The level is checked with equals against the
        	// string at i.
        	if (!internalResults.get(i/2).typeInfo.equals(vtest[i])) {
        		System.out.println("Error "+(i/2+1)+
        				": Bad error type "+internalResults.get(i/2).typeInfo+" "+vtest[i]);
        		mismatch = true;
        	}
        	// The expected identifier is cast to Integer and unboxed, so the comparison with
        	// idElement is numeric. Each of the level and identifier checks reports its own
        	// difference.
        	if ( internalResults.get(i/2).idElement != (int)(Integer)vtest[i+1]) {
        		System.out.println("Error "+(i/2+1)+": Bad Identifier "+internalResults.get(i/2).idElement+" "+vtest[i+1]);
        		mismatch = true;
        	}
        	
        }
        // One summary line names the file for any case that differs in return code, result count,
        // level or identifier.
        if (mismatch)
        	System.out.println("Mismatch for " + f );
}

        catch (Throwable t)
{
        	// This catches everything thrown in a case, including a missing file, a parser failure
        	// or a ClassCastException from a malformed expected vector. main then continues with
        	// the next case.
        	t.printStackTrace();
}
	}
}
