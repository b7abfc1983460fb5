/*
 * Runs a fixed list of regression checks against validation code. Each check reads one file's
 * bytes and passes them to Validation.check together with a single object-type code and a
 * PrisProperties set. It prints the global status, the summary lines from whichever
 * InformationElement parser accepts the bytes, and every detailed result, then compares the return
 * code and the ordered (level, identifier) pairs with an expected vector. Mismatches are only
 * printed, so a failing check never stops main from running the next one. Each call builds its own
 * result vector, so checks share no state, and their order only changes the order of the output.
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
    public static void main(String[] arg) throws ASN1Exception, IOException
    {

		// Each expected vector holds the expected return code as an autoboxed Integer, then an
		// Object[] of alternating String level and Integer identifier. Here that means code 261
		// and exactly two detailed results: first level "Information" with identifier 144, then
		// "Erreur" with identifier 236.
		checkElementFromFileNameWithProp(new PrisProperties("PRIS v2", "Administration", "Authentification",1), 6,"./pourTest/3924_token-bad-utf8.tsp", new Object[] {261,new Object[]{"Information",144,"Erreur",236} });
		checkElementFromFileNameWithProp(new PrisProperties("PRIS v2", "Administration", "Authentification",1), 6,"./pourTest/3970_CABDF.der", new Object[] {262,new Object[]{"Erreur",8,"Erreur",14,"Erreur",15,"Erreur",8,"Erreur",14,"Erreur",15,"Erreur",51,"Avertissement",178,"Erreur",35,"Information",44} });
		checkElementFromFileNameWithProp(new PrisProperties("PRIS v2", "Administration", "Authentification",1), 6,"./pourTest/4188_EdelPKI.der", new Object[] {259,new Object[]{"Information",9,"Information",9,"Erreur",0,"Erreur",35,"Information",44} });
		checkElementFromFileNameWithProp(new PrisProperties("PRIS v2", "Entreprise", "Authentification",1), 6,"./pourTest/4402_Validity-2-1.der", new Object[] {253,new Object[]{"Erreur",229,"Erreur",9,"Avertissement",178} });
		checkElementFromFileNameWithProp(new PrisProperties("PRIS v2", "Entreprise", "Authentification",1), 6,"./pourTest/4403_Validity-1-5.der", new Object[] {264,new Object[]{"Erreur",9,"Avertissement",178} });
		checkElementFromFileNameWithProp(new PrisProperties("PRIS v2", "Entreprise", "Authentification",1), 6,"./pourTest/4403_Validity-3-1.der", new Object[] {264,new Object[]{"Erreur",9,"Avertissement",178} });
		// Unlike the neighbouring calls, this one passes object-type code 1 rather than 6, and its
		// expected results differ accordingly.
		checkElementFromFileNameWithProp(new PrisProperties("PRIS v2", "Entreprise", "Authentification",1), 1,"./pourTest/4404_Validity-2-4.der", new Object[] {253,new Object[]{"Erreur",229,"Erreur",3,"Erreur",9,"Avertissement",178,"Erreur",132,"Erreur",179} });
		checkElementFromFileNameWithProp(new PrisProperties("PRIS v2", "Entreprise", "Authentification",1), 6,"./pourTest/4404_Validity-2-6.der", new Object[] {253,new Object[]{"Erreur",229,"Erreur",9,"Avertissement",178} });
		checkElementFromFileNameWithProp(new PrisProperties("PRIS v2", "Entreprise", "Authentification",1), 6,"./pourTest/4404_Validity-2-5.der", new Object[] {253,new Object[]{"Erreur",229,"Erreur",9,"Avertissement",178} });
		checkElementFromFileNameWithProp(new PrisProperties("PRIS v2", "Entreprise", "Authentification",1), 6,"./pourTest/4404_Validity-2-7.der", new Object[] {253,new Object[]{"Erreur",229,"Erreur",9,"Avertissement",178} });
		checkElementFromFileNameWithProp(new PrisProperties("PRIS v2", "Entreprise", "Authentification",1), 6,"./pourTest/4500_Alice-Martin.der", new Object[] {253,new Object[]{"Erreur",2,"Information",9,"Erreur",231,"Erreur",9,"Avertissement",190,"Avertissement",178,"Erreur",57,"Information",44} });
		checkElementFromFileNameWithProp(new PrisProperties("PRIS v2", "Entreprise", "Authentification",1), 6,"./pourTest/4599_KO-token-accurracy.der", new Object[] {251,new Object[]{"Erreur",242} });
		checkElementFromFileNameWithProp(new PrisProperties("PRIS v2", "Entreprise", "Authentification",1), 6,"./pourTest/EE2.der", new Object[] {264,new Object[]{"Erreur",9,"Avertissement",178,"Information",44} });
		checkElementFromFileNameWithProp(new PrisProperties("PRIS v2", "Entreprise", "Authentification",1), 6,"./pourTest/CA2.der", new Object[] {0,new Object[]{"Avertissement",178,"Information",44} });
		checkElementFromFileNameWithProp(new PrisProperties("PRIS v2", "Entreprise", "Authentification",1), 6,"./pourTest/turktrust.cer", new Object[] {262,new Object[]{"Erreur",8,"Erreur",8,"Erreur",35,"Information",44} });
		checkElementFromFileNameWithProp(new PrisProperties("PRIS v2", "Administration", "Authentification Serveur SSL",2), 6,"./pourTest/validation_test_3.der", new Object[] {260,new Object[]{"Erreur",169,"Information",9,"Erreur",207,"Avertissement",178,"Erreur",62,"Information",44,"Erreur",72} });
		// This is the same file as the previous call under different properties; it expects return
		// code 0 and three results, so the outcome depends on the PrisProperties and not only on
		// the bytes.
		checkElementFromFileNameWithProp(new PrisProperties("PRIS v2", "Administration", "Cachet",2), 6,"./pourTest/validation_test_3.der", new Object[] {0,new Object[]{"Information",9,"Avertissement",178,"Information",44} });
		checkElementFromFileNameWithProp(new PrisProperties("PRIS v2", "Administration", "Authentification",1), 6,"./pourTest/3924_C_Country-A10003-1.der", new Object[] {264,new Object[]{"Erreur",236,"Erreur",9,"Avertissement",178} });
		checkElementFromFileNameWithProp(new PrisProperties("PRIS v2", "Administration", "Authentification",1), 6,"./pourTest/4109_print_string_tCCAT2.der", new Object[] { 269,new Object[]{"Erreur",177,"Erreur",177,"Erreur",177,"Erreur",33,"Erreur",29,"Erreur",35,"Erreur",38,"Information",44} });
		checkElementFromFileNameWithProp(new PrisProperties("PRIS v2", "Administration", "Authentification",1), 6,"./pourTest/4111_UTF8_tCCAT3.der", new Object[] {277,new Object[]{"Erreur",177,"Erreur",180,"Erreur",180,"Erreur",33,"Erreur",29,"Erreur",35,"Erreur",38,"Information",44} });
		checkElementFromFileNameWithProp(new PrisProperties("PRIS v2", "Administration", "Authentification",1), 6,"./pourTest/4038_crl_reason_inv_format.der", new Object[] {253,new Object[] {"Erreur",2,"Erreur",235} });
		// An empty pair array expects code 279 and no detailed results: the count check compares
		// 0/2 = 0 with internalResults.size(), and the comparison loop never runs.
		checkElementFromFileNameWithProp(new PrisProperties("PRIS v2", "Administration", "Authentification",1), 6,"./pourTest/Azzarius.p7b", new Object[] {279,new Object[] {} });
    }

    /**
     * prop is forwarded to Validation.check, and its category is used to turn numeric codes into
     * descriptions. ot is wrapped in a one-element vector. A null test_vector prints the results
     * but skips every comparison.
     */
    private static void checkElementFromFileNameWithProp(PrisProperties prop, int ot, String f, Object[] test_vector) throws FileNotFoundException, IOException
    {
        try {
            File df = new File(f);
            FileInputStream fi = new FileInputStream (f);
            // The buffer is sized from File.length() cast to int, so it holds the whole file as
            // one byte array.
            byte[] bytes = new byte[(int)df.length()];
            fi.read(bytes);
            // This vector starts empty for each call, and its entries are read back after
            // Validation.check returns, both for printing and for the pairwise comparison.
            Vector<ValidationResults> internalResults = new Vector<ValidationResults>();
            Vector<Integer> otv=new Vector<Integer>(0);
            otv.add(ot);
            // res is the global status, printed through getStatusError and later compared with
            // test_vector[0].
            int res=Validation.check(bytes, otv, prop, internalResults);

            System.out.println("\nOUT: Validation results for: "+df.getName());
            System.out.println(prop.toString());
            System.out.println("OUT: Global status: "+ValidationResultsDescription.getStatusError(res, prop.category));


            // v stays null when every parser below throws, in which case no summary lines are
            // printed.
            Vector<String> v=null;

			// Try each known object kind in turn until one parses
			try
			{
				// Parsers are tried in the order certificate, CRL, OCSP, timestamp token, PKCS7;
				// the first one that returns without throwing supplies the summary lines.
				v=InformationElement.getInformationCertificat(bytes);
			}
			catch(Exception e)
			{
				try
				{
					v=InformationElement.getInformationCrl(bytes);
				}
				catch(Exception e2)
				{
					try
					{
						v=InformationElement.getInformationOcsp(bytes);
					}
					catch(Exception e3)
					{
						try
						{
							v=InformationElement.getInformationTst(bytes);
						}
						catch(Exception e4)
						{
							try
							{
								v=InformationElement.getInformationPkcs7(bytes);
							}
							catch(Exception e5)
							{
								// The final failure is swallowed, so unparseable input only means
								// no summary is shown; validation results are still printed and
								// checked.
								;
							}
						}
					}
				}
			}

			if (v != null)
				for(String s:v)
					System.out.println("    "+s);
            System.out.println("");

            System.out.println("OUT: Number of detailed results: "+internalResults.size() );
            System.out.println("OUT: Type d'objet : "+ObjectType.getDescription(otv.get(0)));
            System.out.println("----------------\n");

            for(ValidationResults vr: internalResults)
            {
                System.out.println("OUT:  Niveau.................... : "+vr.typeInfo);
                System.out.println("OUT:  Identifiant de l'element.. : "+ValidationResultsDescription.getTypeDescription(vr.idElement, prop.category));
                System.out.println("OUT:  Valeur de l'\u00e9l\u00e9ment....... : "+vr.ElementValue);
                System.out.println("OUT:  Reference................. : "+ValidationResultsDescription.getReferenceDescription(vr.idApplicableReference, prop.category));
                System.out.println("----------------\n");
            }
            System.out.println("OUT: ----------------\n");

           if ( test_vector == null)
               return;

           boolean mismatch=false;
           // res is autoboxed to Integer, so this compares values; an expected code stored as any
           // other numeric type would never be equal.
           if (!test_vector[0].equals(res))
           {
               System.out.println("======= Bad return code : "+res+" "+test_vector[0]);
               mismatch=true;
           }
           // A second element that is not an Object[] throws ClassCastException here, which the
           // outer catch prints.
           Object[] vtest=(Object[])test_vector[1];

           // Integer division counts pairs: a 6-entry array expects 3 results, and an odd trailing
           // entry is ignored.
           if ( vtest.length/2 != internalResults.size())
           {
                System.out.println("======= Number of errors : "+vtest.length/2+" "+internalResults.size());
               mismatch=true;
           }

           // Expected results are stored as (type, identifier) pairs
           for (int i=0;i<vtest.length && (i)<internalResults.size() * 2;i=i+2)
           {
               // The level is compared as a string by value against the expected String.
               if (!internalResults.get(i/2).typeInfo.equals(vtest[i]))
               {
                   System.out.println("Error "+ (i/2+1)+": Bad error type "+internalResults.get(i/2).typeInfo+" "+vtest[i]);
                   mismatch=true;
               }

               // The expected Integer is unboxed, so the identifiers are compared as primitive
               // ints.
               if (internalResults.get(i/2).idElement!=(((Integer)vtest[i+1])).intValue())
               {
                   System.out.println("Error "+ (i/2+1)+": Bad Identifier "+internalResults.get(i/2).idElement+" "+vtest[i+1]);
                   mismatch=true;
               }
           }

           // At most one summary line per file, however many individual mismatches were reported
           // above.
           if (mismatch)
               System.out.println("Mismatch for "+f);

        }
        catch(Throwable t)
        {
            // Any Throwable, including a missing file or an exception from validation, is printed
            // here, so main continues with the next check.
            t.printStackTrace();
        }
    }

}
