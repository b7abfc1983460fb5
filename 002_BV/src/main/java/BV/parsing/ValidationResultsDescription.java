/*
 * Turns the numeric identifiers used by the validation code into French text for display, through
 * three separate lookups: the rule behind a single check, the overall return status, and the
 * standard or document section a rule comes from. The three static methods are independent
 * switches with no shared state, so they can be called in any order. Check and reference ids are
 * plain ints, while the status int is first converted to a RETURN_CODE constant. Unknown check ids
 * give "***", RETURN_CODE constants with no case give "Invalid.", and unknown reference ids give
 * null.
 */
package BV.parsing;

import BV.validation.RETURN_CODE;

/**
 * Holds only static lookup methods and no fields, so callers use it without creating an instance.
 */
public class ValidationResultsDescription {

  /**
   * Maps a check id to a message made of a rule code, a section heading and the rule text; for
   * example id 1 gives text starting "100 Champs de base". The id and the printed code are
   * separate numbering schemes: id 0 prints 402 and id 110 prints 700, and only ids 107, 108 and
   * 109 print their own number. Negative or unlisted ids fall to the default and return "***", so
   * the result is never null.
   */
  public static String getTypeDescription(int idElement) {
    // Every path through the switch, the default included, overwrites this null before the return.
    String description = null;
    // Case order is free because an int switch jumps straight to the matching label. Java rejects
    // two identical labels at compile time, so each id appears only once, but two ids can share a
    // printed code: ids 28 and 29 both print 400.
    switch (idElement) {
    // Ids 1 to 6 cover the basic certificate fields in the order version, serial number,
    // notBefore, notAfter, signature algorithm and hash algorithm, printed as 100 to 103, 106 and
    // 110.
    case 1:
      description = "100 Champs de base : Version : La bibliothèque de validation gère uniquement les certificat x509v3";
      break;
    case 2:
      description = "101 Champs de base : Serial number : La valeur doit être un entier positif, strictement supérieur à zéro";
      break;
    case 3:
      description = "102 Champs de base : Certificat non valide (NotBefore)";
      break;
    case 4:
      description = "103 Champs de base : Certificat non valide (NotAfter)";
      break;
    case 5:
      description = "106 Champs de base : Signature : doit contenir un identifiant d'algorithme de signature RSA, DSA ou ECDSA utilisé avec SHA-1 ou SHA-256";
      break;
    case 6:
      description = "110 Champs de base : Signature : Algorithme de hash";
      break;
    // Here the id equals the printed code; ids 107 to 109 require signature and signatureAlgorithm
    // to agree and the two unique-identifier fields to be absent.
    case 107:
      description = "107 Champs de base : Les champs signature et signatureAlgorithm doivent contenir le même identifiant d'algorithme de signature";
      break;
    case 108:
      description = "108 Champs de base : Le champ issuerUniqueID est interdit";
      break;
    case 109:
      description = "109 Champs de base : Le champ subjectUniqueID est interdit";
      break;
    // DN rules start here, with codes in the 200s. Ids 7 and 10 carry the same "Format" text under
    // different codes, 201 and 207, so only the leading number tells the two messages apart.
    case 7:
      description = "201 DN : Format";
      break;
    // Ids 167 and 168 reject the '@' and '_' characters, which the texts tie to PrintableString
    // encoding.
    case 167:
      description = "202 DN : Caractère '@' interdit avec le format PrintableString";
      break;
    case 168:
      description = "203 DN : Caractère '_' interdit avec le format PrintableString";
      break;
    // The text for id 8 ends with a space, so a caller comparing strings exactly must keep it.
    case 8:
      description = "204 DN : OrganizationalUnitName doit être présent ";
      break;
    case 9:
      description = "205 DN : OrganizationalUnitName : Non conforme ISO 6523";
      break;
    // Id 160 describes the expected ISO 6523 shape: a 4-character ICD, one space, then an
    // identifier. Combined with ids 11 and 12 (ICD 0002 for French entities, identifier of 9 or 14
    // characters), "0002", a space and a 9-character identifier make a 14-character value.
    case 160:
      description = "206 DN : OrganizationalUnitName : Une instance de l'attribut organizationalUnitName conforme à la norme ISO 6523 doit être la concaténation de l'ICD (4 caractères), d'un caractère espace et d'un identifiant fonction de l'ICD.";
      break;
    case 10:
      description = "207 DN : Format";
      break;
    case 11:
      description = "208 DN : OrganizationalUnitName : ICD doit être 0002 pour les entités FR";
      break;
    case 12:
      description = "209 DN : OrganizationalUnitName : l'identifiant doit comporter 9 ou 14 caractères pour l'ICD 0002";
      break;
    // Code 210 is reached through id 14. No case exists for id 13, so getTypeDescription(13) falls
    // to the default and returns "***".
    case 14:
      description = "210 DN : CountryName doit être présent";
      break;
    case 165:
      description = "211 DN : CountryName : X520countryName : La taille doit être 2 caractères";
      break;
    case 15:
      description = "212 DN : OrganizationName doit être présent";
      break;
    // Id 16 covers the holder identity forms CN, GivenName with SurName, or a pseudonym; ids 17
    // and 18 then report GivenName and SurName as forbidden.
    case 16:
      description = "213 DN : CN ou GN+SN ou PSEUDONYM : Eléments d'identification du certificat porteur non conformes";
      break;
    case 17:
      description = "214 DN : GivenName interdit";
      break;
    case 18:
      description = "215 DN : SurName interdit";
      break;
    // Id 19 concerns the issuer's DN, unlike the subject DN checks above it.
    case 19:
      description = "216 DN : CountryName de l'émetteur doit être présent";
      break;
    // Public-key rules use codes in the 300s and often come as a lower and a higher floor: ids 20
    // and 21 give RSA key lengths of 1024 and 2048 bits, and ids 22 and 23 give DSA q lengths of
    // 160 and 256 bits.
    case 20:
      description = "300 Subject Public Key : RSA : La longueur de la clé doit être >= 1024 bits";
      break;
    case 21:
      description = "301 Subject Public Key : RSA : La longueur de la clé doit être >= 2048 bits";
      break;
    // Ids 161, 162 and 164 name the algorithm identifier required in SubjectPublicKeyInfo for RSA,
    // DSA and ECDSA keys; no case exists for id 163.
    case 161:
      description = "302 Subject Public Key : RSA : La valeur du champ algorithm de l'élément SubjectPublicKeyInfo doit être rsaEncryption";
      break;
    case 22:
      description = "305 Subject Public Key : DSA : La longueur du paramètre q doit être >= 160 bits";
      break;
    case 23:
      description = "306 Subject Public Key : DSA : La longueur du paramètre q doit être >= 256 bits";
      break;
    case 162:
      description = "307 Subject Public Key : DSA : La valeur du champ algorithm de l'élément SubjectPublicKeyInfo doit être id-dsa";
      break;
    // Id 24 lists the recommended elliptic curves; ids 25 and 26 constrain the hash algorithm, the
    // second ruling out MD5 by name.
    case 24:
      description = "313 Subject Public Key : ECDSA : Les courbes recommandées sont les courbes P-256, P-384 et P-521";
      break;
    case 25:
      description = "314 Subject Public Key : L'algorithme de hachage doit être >= Sha1";
      break;
    case 26:
      description = "315 Subject Public Key : L'algorithme de hachage MD5 est interdit";
      break;
    // Id 27 prints 494 even though it sits before the 400 block. Id 255 carries the same sentence
    // under code 820, so only the number separates the two.
    case 27:
      description = "494 Extension : Le contenu de l'extension est invalide";
      break;
    // Ids 28 and 29 both print code 400 with different texts, so the printed code alone does not
    // identify a check.
    case 28:
      description = "400 Extension : UniqueIdentifier interdit";
      break;
    case 29:
      description = "400 Extenson : BasicConstraints doit être présente";
      break;
    case 30:
      description = "401 Extension : BasicConstraints : Invalide";
      break;
    // Id 0 is a real check, BasicConstraints criticality printed as 402, so 0 cannot serve as a
    // "no message" marker for this method.
    case 0:
      description = "402 Extension : BasicConstraints doit être critique";
      break;
    // Ids 99, 100, 179 and 256 complete the BasicConstraints rules: pathLenConstraint absent
    // outside CA certificates, CA explicitly encoded as False, CA present and true for CA
    // certificates, and CA set to true.
    case 99:
      description = "403 Extension : BasicConstraints : Le champ pathLenConstraint doit être absent pour les certificats qui ne sont pas des certificats d'Autorité de Certification.";
      break;
    case 100:
      description = "404 Extension : BasicConstraints : Champ CA explicitement encodé à False";
      break;
    // Authority key identifier rules, printed 405 to 410: ids 31 and 32 cover presence and
    // validity, 95 the issuer key identifier, 96 non-criticality, and 126 and 127 the issuer DN
    // and serial number.
    case 31:
      description = "405 Extension : AKI doit être présente";
      break;
    case 32:
      description = "406 Extension : AKI invalide";
      break;
    case 95:
      description = "407 Extension : AKI doit contenir l'identifiant de la clé publique de l'émetteur";
      break;
    case 96:
      description = "408 Extension : AKI doit être non critique";
      break;
    case 126:
      description = "409 Extension : AKI doit contenir l'identification de DN de l'émetteur";
      break;
    case 127:
      description = "410 Extension : AKI doit contenir le numéro de série de l'émetteur";
      break;
    // Subject key identifier rules use ids 33, 34 and 97, printed 411, 412 and 413.
    case 33:
      description = "411 Extension : SKI doit être présente";
      break;
    case 34:
      description = "412 Extension : SKI invalide";
      break;
    case 97:
      description = "413 Extension : SKI ne doit pas être critique";
      break;
    // Certificate policy rules. Id 37 requires at least one policy identifier, so a count of 0
    // fails and a count of 1 passes.
    case 35:
      description = "414 Extension : CertificatePolicies doit être présente";
      break;
    case 37:
      description = "415 Extension : Le nombre d'identifiants de CertificatePolicies doit être >= 1";
      break;
    case 36:
      description = "416 Extension : CertificatePolicies invalide";
      break;
    case 101:
      description = "417 Extension : CertificatePolicies : Les qualificateurs utilisés peuvent être uniquement CPS Pointer et User Notice";
      break;
    // Ids 101 and 257 both print 417, one about the permitted qualifier types and one about an OID
    // present more than once.
    case 257:
      description = "417 Extension : CertificatePolicies : OID présent plusieurs  fois";
      break;
    // CRL distribution point rules, printed 418 to 426. Id 41 reports a failed connection attempt,
    // and id 178 asks for a connection test to the URL.
    case 38:
      description = "418 Extension : CRL DP doit être présent";
      break;
    case 39:
      description = "419 Extension : CRL DP invalide";
      break;
    case 40:
      description = "420 Extension : CRL DP doit comporter au moins une URL LDAP ou bien http";
      break;
    case 41:
      description = "421 Extension : CRL DP : La tentative de connexion a échoué";
      break;
    case 178:
      description = "422 Extension : CRL DP : Effectuer un test de connexion à l'URL";
      break;
    // Ids 105, 171, 172 and 173 describe how distributionPoint, cRLIssuer and reasons may be
    // combined inside one DistributionPoint.
    case 105:
      description = "423 Extension : CRL DP doit contenir soit un champ distributionPoint, soit un champ cRLIssuer";
      break;
    case 171:
      description = "424 Extension : CRL DP : Si présent le champ cRLIssuer doit contenir au moins un DN";
      break;
    case 172:
      description = "425 Extension : CRL DP : Si le champ cRLIssuer contient plus d'une valeur, le DistributionPointName ne doit pas contenir un élément nameRelativeToCRLIssuer";
      break;
    case 173:
      description = "426 Extension : CRL DP : DistributionPoint peut contenir uniquement le champ reasons, un champ distributionPoint ou cRLIssuer doit être présent";
      break;
    // AIA rules 427 and 428 depend on whether the issuing CA offers an OCSP service. That
    // condition exists only in the text; this method just returns it.
    case 42:
      description = "427 Extension : AIA doit être présente si l'AC fournit un service d'OCSP";
      break;
    case 43:
      description = "428 Extension : AIA : Le certificat n'est valide que si l'AC émettrice n'a effectivement pas de service de validation OCSP";
      break;
    // Freshest CRL rules 429 to 432 follow the CRL DP ones: presence, validity, an LDAP or http
    // URL, and a connection attempt.
    case 44:
      description = "429 Extension : Freshest CRL doit être présente si l'AC fournit un service de delta CRL";
      break;
    case 45:
      description = "430 Extension : Freshest CRL invalide";
      break;
    case 46:
      description = "431 Extension : Freshest CRL doit comporter une URL LDAP ou http";
      break;
    case 47:
      description = "432 Extension : Freshest CRL : la tentative de connexion a échoué";
      break;
    // Ids 48 and 49 require SAN and IAN to be non-critical. The SAN/IAN content rules that follow
    // use ids 147 to 159, plus 230 and 234.
    case 48:
      description = "433 Extension : SAN ne doit pas être critique";
      break;
    case 49:
      description = "434 Extension : IAN ne doit pas être critique";
      break;
    // Id 147 describes an IA5String URI whose part after "://" has the layout
    // <user>:<password>@<host>:<port>/<url-path>, where only host is mandatory.
    case 147:
      description = "435 Extension : Si SAN ou IAN contient une URI, elle doit être encodée au format IA5String et doit contenir un identifiant de scheme suivi de '://'. Un identifiant d'hôte doit être présent. La partie de l'URI après '://' suit le format <user>:<password>@<host>:<port>/<url-path> et tous les éléments mis à part l'élément host peuvent être absents.";
      break;
    // DNS name syntax: 148 covers allowed characters, 149 digits after '.', 150 the placement of
    // '-' and '.', and 151 a name made of a single space. Length limits are in ids 230 (255
    // characters) and 234 (63 between dots).
    case 148:
      description = "436 Extension : SAN et IAN : Le nom DNS ne peut contenir que des lettres, des chiffres ou les caractères '–' et '.'";
      break;
    case 149:
      description = "437 Extension : SAN et IAN : Les chiffres ne peuvent suivre immédiatement un caractère '.' sauf si c'est le premier caractère du nom DNS";
      break;
    case 150:
      description = "438 Extension : SAN et IAN : Les caractères '–' ou '.' ne peuvent ni être suivis d'un caractère '–' ou '.', ni être le premier ou le dernier caractère du nom DNS";
      break;
    case 151:
      description = "439 Extension : SAN et IAN : La valeur ' ' ne peut être utilisée comme nom de domaine";
      break;
    // E-mail rules 440 to 445 (ids 152 to 157) go from the overall local-part@domain shape down to
    // quoting and consecutive dots.
    case 152:
      description = "440 Extension : SAN et IAN : Si l'extension SAN ou IAN contient une adresse de courrier électronique, celle-ci doit consister d'un élément au format « local-part@domain »";
      break;
    case 153:
      description = "441 Extension : SAN et IAN : Si l'extension SAN ou IAN contient une adresse de courrier électronique, celle-ci ne doit pas comporter de caractère '<' ou '>' autour de l'adresse";
      break;
    // The \\\" in this literal puts a backslash followed by a quote into the returned text, while
    // id 155 uses \" and puts in only the quote.
    case 154:
      description = "442 Extension : SAN et IAN : Si l'extension SAN ou IAN contient une adresse de courrier électronique « local-part@domain », la partie domain ne doit pas comporter les caractères espace ()<>@,;:\\\"[]";
      break;
    case 155:
      description = "443 Extension : SAN et IAN : Si l'extension SAN ou IAN contient une adresse de courrier électronique « local-part@domain », les caractères espace ()<>@,;:\"[] sont autorisés uniquement dans une citation dans la partie local-part";
      break;
    case 156:
      description = "444 Extension : SAN et IAN : Si l'extension SAN ou IAN contient une adresse de courrier électronique « local-part@domain », une citation doit être séparée des autres éléments dans local-part par un caractère '.'";
      break;
    case 157:
      description = "445 Extension : SAN et IAN : Si l'extension SAN ou IAN contient une adresse de courrier électronique « local-part@domain », deux caractères '.' ne peuvent être présents consécutivement";
      break;
    // Id 159 applies only to person certificates whose SAN holds a DN.
    case 159:
      description = "446 Extension : SAN : Pour les certificats de personne si le champ SAN contient un DN, ce DN devra comporter l'un des éléments suivants : commonName, givenName ou pseudonyme";
      break;
    // KeyUsage presence, criticality and validity are ids 50 to 52. Id 55 is a generic "must not
    // be critical" message that names no extension.
    case 50:
      description = "447 Extension : KeyUsage doit être présente";
      break;
    case 51:
      description = "448 Extension : KeyUsage doit être critique";
      break;
    case 52:
      description = "449 Extension : KeyUsage invalide";
      break;
    case 55:
      description = "450 Extension : Cette extension ne doit pas être critique";
      break;
    case 77:
      description = "451 Extension : Name Constraints doit être critique";
      break;
    // Id 166 reports a certificate that carries no extensions at all.
    case 166:
      description = "452 Extensions : Aucune extension n'est présente";
      break;
    // SubjectDirectoryAttributes rules: gender must be one of four letters, and both country
    // attributes must be 2-character PrintableString values.
    case 174:
      description = "453 Extension : SubjectDirectoryAttributes : Le champ gender si présent doit contenir 'F', 'f', 'M', ou 'm'";
      break;
    case 175:
      description = "454 Extension : SubjectDirectoryAttributes : L'attribut countryOfCitizenship doit être encodé avec le format PrintableString et avoir un contenu d'une taille de 2 caractères";
      break;
    case 176:
      description = "455 Extension : SubjectDirectoryAttributes : L'attribut countryOfResidence doit être encodé avec le format PrintableString et avoir un contenu d'une taille de 2 caractères";
      break;
    // KeyUsage bit profiles per service use ids 56 to 64, 131 to 133, 188, 189 and 250. Each text
    // names the bits that must be 1 and 0; for example, the signature service (id 56) requires
    // nonRepudiation at 1 and digitalSignature, keyEncipherment and keyAgreement at 0.
    case 56:
      description = "456 Extension : Key Usage : nonRepudiation : Doit être à 1, digitalSignature, keyEncipherment et keyAgreement doivent être à 0 (Service signature)";
      break;
    case 57:
      description = "457 Extension : Key Usage : digitalSignature : Doit être à 1, nonRepudiation, keyEncipherment et keyAgreement doivent être à 0 (Service authentification)";
      break;
    // Ids 57, 131 and 61 state the same bit pattern and differ only in the service they name:
    // authentication, time-stamping and seal.
    case 131:
      description = "458 Extension : Key Usage : digitalSignature : Doit être à 1, nonRepudiation, keyEncipherment et keyAgreement doivent être à 0 (Service horodatage)";
      break;
    case 58:
      description = "459 Extension : Key Usage : nonRepudiation et digitalSignature : Doivent être à 1, keyEncipherment et keyAgreement doivent être à 0 (Service authentification et signature)";
      break;
    case 59:
      description = "460 Extension : Key Usage : keyEncipherment ou keyAgreement doit être à 1, nonRepudiation et digitalSignature doivent être à 0 (Service confidentialité)";
      break;
    case 60:
      description = "461 Extension : Key Usage : encipherOnly et decipherOnly peuvent être à 1 si keyAgreement est à 1 (Service confidentialité)";
      break;
    case 61:
      description = "462 Extension : Key Usage : digitalSignature : Doit être à 1, nonRepudiation, keyEncipherment et keyAgreement doivent être à 0 (Service cachet)";
      break;
    case 62:
      description = "463 Extension : Key Usage : digitalSignature à 1, nonRepudiation à 0, soit keyEncipherment soit le bit keyAgreement à 1 (Service Certificat Serveur)";
      break;
    case 63:
      description = "464 Extension : Key Usage : encipherOnly et decipherOnly peuvent être à 1 si keyAgreement est à 1 (Service Certificat Serveur)";
      break;
    // Id 64 applies to every end-entity certificate, while ids 132 and 133 cover CA certificates
    // and CRL-signing certificates.
    case 64:
      description = "465 Extension : Key Usage : Les champs dataEncipherment, keyCertSign et cRLSign doivent être à 0 (pour tous les certificats entitée finale)";
      break;
    case 132:
      description = "466 Extension : Key Usage : keyCertSign : Doit être à 1 (certificat d'AC)";
      break;
    case 133:
      description = "467 Extension : Key Usage : crlSign : Doit être à 1, keyCertSign : Doit être à 0 (Certificat de signature de CRL)";
      break;
    // Ids 65, 66, 130 and 103 forbid Policy Mappings, Name Constraints, Policy Constraints and
    // Inhibit any-policy on end-entity certificates. Their criticality rules are ids 251, 77, 252
    // and 104.
    case 65:
      description = "468 Extension : Policy Mappings interdite pour les certificats d'entité finale";
      break;
    case 66:
      description = "469 Extension : Name Constraints interdite pour les certificats d'entité finale";
      break;
    case 130:
      description = "470 Extension : Policy Constraints interdite pour les certificats d'entité finale";
      break;
    case 103:
      description = "471 Extension : Inhibit any-policy interdite pour les certificats d'entité finale";
      break;
    case 104:
      description = "472 Extension : Inhibit any-policy doit être critique";
      break;
    // Id 69 is a DER encoding rule on BasicConstraints, kept apart from ids 30 and 100.
    case 69:
      description = "473 Extension : BasicConstraints Non respect de DER (X.690 11.5)";
      break;
    // ExtendedKeyUsage rules: id 72 requires presence, then three "only this usage" rules name a
    // service each: 79 time-stamping, 80 server authentication and 247 client authentication.
    case 158:
      description = "476 Extension : ExtendedKeyUsage : cette valeur n'est pas conforme à la RFC3161";
      break;
    case 72:
      description = "477 Extension : ExtendedKeyUsage doit être présente";
      break;
    case 79:
      description = "478 Extension : ExtendedKeyUsage doit comprendre uniquement id-kptimestamping";
      break;
    case 80:
      description = "479 Extension : ExtendedKeyUsage doit comprendre uniquement id-kp-serverAuth";
      break;
    case 179:
      description = "480 Extension : BasicConstraints : le champ CA doit être présent et true pour les certificats d'AC.";
      break;
    // Ids 188 and 189 relate KeyUsage bits to key type: with RSA or DSA keys keyAgreement must
    // stay 0, and encipherOnly or decipherOnly may be 1 only when keyAgreement is 1.
    case 188:
      description = "481 Extension : Key Usage : keyAgreement, encipherOnly et decipherOnly ne peuvent pas être à 1 pour les clés RSA et DSA";
      break;
    case 189:
      description = "482 Extension : Key Usage : keyAgreement doit être à 1 pour que soit encipherOnly soit decipherOnly vaille 1";
      break;
    case 230:
      description = "483 Extension : SAN et IAN : Le nom DNS ne peut dépasser 255 caractères";
      break;
    // Id 220 rejects a second instance of the same extension.
    case 220:
      description = "484 Extension : Il ne peut y avoir plusieurs instances d'une même extension";
      break;
    // Qualified-certificate statements: 226 covers presence, 227 QcCompliance and 228 QcSSCD. The
    // texts for 227 and 228 put " : " right after the code, which text split on the first space
    // must allow for.
    case 226:
      description = "485 Extension : L'extension qcStatements doit être présente";
      break;
    case 227:
      description = "486 : Extension : L'extension qcStatements doit comporter une mention \"id-etsi-qcs-QcCompliance\" précisant que le certificat est délivré à titre de certificat qualifié.";
      break;
    case 228:
      description = "487 : Extension : L'extension qcStatements doit comporter une mention \"id-etsi-qcs-QcSSCD\" précisant que la clé privée est protégée par un Dispositif Sécurisé de Création de Signature.";
      break;
    // Ids 169, 170 and 221 sit among the key rules but speak of KeyUsage bits; 169 and 221 both
    // print 303, one for RSA and one for DSA.
    case 169:
      description = "303 Subject Public Key : RSA : keyEncipherment doit être à 'true'";
      break;
    case 170:
      description = "304 Subject Public Key : RSA : digitalSignature doit être 'true'";
      break;
    case 221:
      description = "303 Subject Public Key : DSA : keyEncipherment doit être à 'false'";
      break;
    // Ids 73 and 74 list the allowed DSA (key, q) size pairs: (1024, 160) or (2048, 256) at the
    // lower level, and only (2048, 256) at the higher.
    case 73:
      description = "308 Subject Public Key : DSA : Les tailles possibles pour la clé et le paramètre q sont respectivement 1024 et 160 ou 2048 et 256";
      break;
    case 74:
      description = "309 Subject Public Key : DSA : Les tailles possibles pour la clé et le paramètre q sont respectivement 2048 et 256";
      break;
    // Ids 75 and 76 give ECDSA q floors of 160 and 256 bits, the same pair used for DSA, DH and
    // ECDH.
    case 75:
      description = "310 Subject Public Key : ECDSA : La longueur du paramètre q doit être >= 160 bits";
      break;
    case 76:
      description = "311 Subject Public Key : ECDSA : La longueur du paramètre q doit être >= 256 bits";
      break;
    case 164:
      description = "312 Subject Public Key : ECDSA : La valeur du champ algorithm de l'élément SubjectPublicKeyInfo doit être id-ecPublicKey";
      break;
    // Id 211 lists every accepted algorithm (RSA, DSA, DH, EC). Ids 212 to 216 cover DH with the
    // 1024/2048 key and 160/256 q floors, and ids 217 to 219 cover ECDH, whose required identifier
    // is id-ecPublicKey, as for ECDSA in id 164.
    case 211:
      description = "316 Subject Public Key : Les algorithmes utilisables sont RSA, DSA, DH et EC";
      break;
    case 212:
      description = "317 Subject Public Key : DH : La valeur du champ algorithm de l'élément SubjectPublicKeyInfo doit être dhpublicnumber";
      break;
    case 213:
      description = "318 Subject Public Key : DH : La longueur de la clé doit être >= 1024 bits";
      break;
    case 214:
      description = "319 Subject Public Key : DH : La longueur du paramètre q doit être >= 160 bits";
      break;
    case 215:
      description = "320 Subject Public Key : DH : La longueur de la clé doit être >= 2048 bits";
      break;
    case 216:
      description = "321 Subject Public Key : DH : La longueur du paramètre q doit être >= 256 bits";
      break;
    case 217:
      description = "322 : Subject Public Key : ECDH : La valeur du champ algorithm de l'élément SubjectPublicKeyInfo doit être id-ecPublicKey";
      break;
    case 218:
      description = "323 : Subject Public Key : ECDH : La longueur du paramètre q doit être >= 160 bits";
      break;
    case 219:
      description = "324 : Subject Public Key : ECDH : La longueur du paramètre q doit être >= 256 bits";
      break;
    // Id 253 reports a key type that does not fit the service chosen by the caller.
    case 253:
      description = "325 : Subject Public Key : Type de clé incompatible avec le service paramétré";
      break;
    // Id 222 returns to the basic fields: it judges from the signature length that the signing
    // CA's key is too small.
    case 222:
      description = "111 Champs de base : Signature : La longueur indique que la taille de la clé de l'AC ayant signé le certificat est trop petite";
      break;
    // DN attribute rules: ids 190 and 191 cover EMAILADDRESS use, 94 CommonName presence, 207 to
    // 210 server FQDN syntax, and 231 and 232 require IA5String for EMAILADDRESS and DC.
    case 190:
      description = "218 DN : EMAILADDRESS : L'utilisation de cet élément est obsolète";
      break;
    case 191:
      description = "219 DN : EMAILADDRESS : L'utilisation de cet élément est interdite si la valeur n'est pas aussi placée dans l'extension SAN";
      break;
    case 94:
      description = "217 DN : CommonName doit être présent";
      break;
    // FQDN rules 220 to 223 parallel the SAN/IAN DNS rules 436 to 439, but 221 also forbids a
    // digit as the first character, while 437 allows one there.
    case 207:
      description = "220 DN : FQDN du serveur : Ne peut contenir que des lettres, des chiffres ou les caractères '–' et '.'";
      break;
    case 208:
      description = "221 DN : FQDN du serveur : Les chiffres ne peuvent ni être le premier caractère d'un FQDN, ni suivre immédiatement un caractère '.' ";
      break;
    case 209:
      description = "222 DN : FQDN du serveur : Les caractères '–' ou '.' ne peuvent ni être suivis d'un caractère '–' ou '.', ni être le premier ou le dernier caractère du FQDN";
      break;
    case 210:
      description = "223 DN : FQDN du serveur : La valeur ' ' ne peut être utilisé comme FQDN";
      break;
    case 231:
      description = "224 DN : EMAILADDRESS : Cet élément est défini comme utilisant le type IA5String à l'exclusion de tout autre";
      break;
    case 232:
      description = "225 DN : DC : Cet élément est défini comme utilisant le type IA5String à l'exclusion de tout autre";
      break;
    // A DNS label of 64 characters between two dots fails id 234, while 63 characters pass.
    case 234:
      description = "488 Extension : SAN et IAN : Il ne peut pas y avoir plus de 63 caractères entre 2 points d'un nom DNS";
      break;
    // Id 250 covers the client-server certificate: digitalSignature and/or keyAgreement at 1, with
    // nonRepudiation and keyEncipherment at 0.
    case 250:
      description = "489 Extension : Key Usage : digitalSignature et/ou keyAgreement doivent être à 1, nonRepudiation et keyEncipherment doivent être à 0 (Service  Certificat Serveur Client)";
      break;
    case 247:
      description = "490 Extension : ExtendedKeyUsage doit comprendre uniquement id-kp-clientAuth";
      break;
    case 251:
      description = "492 Extension : Policy Mappings doit être critique";
      break;
    case 252:
      description = "493 Extension : Policy Constraints doit être critique";
      break;
    case 256:
      description = "495 Extension : BasicConstraints : champ CA à vrai";
      break;
    // Time-stamp token rules. Ids 110 to 119 print 700 to 709 in step, so the code is the id plus
    // 590 within that run (id 115 prints 705), and ids 144 to 146 print 710 to 712.
    case 110:
      description = "700 TSTInfo : Champs de base : Le champ version doit valoir 1";
      break;
    case 111:
      description = "701 TSTInfo : Champs de base : Le champ policy doit contenir un OID d'identification de politique d'horodatage";
      break;
    case 112:
      description = "702 TSTInfo : Champs de base : L'algorithme de hachage MD5 est interdit";
      break;
    case 113:
      description = "703 TSTInfo : Champs de base : L'algorithme de hachage doit être SHA1 ou supérieur";
      break;
    // This serial limit is stated in bits, under 160, while id 245 for certificates states at most
    // 20 octets; 20 octets are 160 bits.
    case 114:
      description = "704 TSTInfo : Champs de base : Le numéro de série doit faire moins de 160 bits";
      break;
    case 115:
      description = "705 TSTInfo : Champs de base : Le champ genTime n'est pas conforme";
      break;
    case 116:
      description = "706 TSTInfo : Champs de base : Le champ tsa doit être présent";
      break;
    // Ids 117 and 144 are two sides of one accuracy rule: accuracy must be present unless
    // precision is one second, and one-second accuracy could have been left out.
    case 117:
      description = "707 TSTInfo : Champs de base : Le champ accuracy doit être présent si la précision est différente d'une seconde";
      break;
    // Ids 118 and 119 both concern ordering: false must not be encoded explicitly under DER, and
    // the field must be absent or true.
    case 118:
      description = "708 TSTInfo : Champs de base : Non respect de DER - Le champ ordering ne doit pas être à false";
      break;
    case 119:
      description = "709 TSTInfo : Champs de base : Le champ ordering doit être absent ou contenir la valeur booléenne vrai";
      break;
    case 144:
      description = "710 TSTInfo : Champs de base : Le champ accuracy présente une précision d'une seconde, il aurait pu être omis";
      break;
    case 145:
      description = "711 TSTInfo : Champs de base : La valeur du champ accuracy conforme au RGS n'est pas compatible avec les exigences du document ETSI 101 861";
      break;
    case 146:
      description = "712 TSTInfo : Extensions : Aucune extension ne doit être critique";
      break;
    // Ids 205, 206, 239 to 243 and 246 describe the token structure around TSTInfo: signed
    // attributes, the tsa field matching the subject of the signing unit's certificate, a single
    // SignerInfo, and overall format.
    case 205:
      description = "713 TimeStampToken : SigningInfo : Attributs Signés : Un attribut SigningCertificate contenant un élément ESSCertID doit être présent";
      break;
    case 206:
      description = "714 TSTInfo : Champs de base : Tsa : Le Champ tsa doit être présent et avoir un contenu identique au champ subject du certificat de l’Unité d’Horodatage (UH) ayant signé le jeton";
      break;
    case 239:
      description = "715 : TimestampToken : TSTInfo : Absent ";
      break;
    case 240:
      description = "716 : TimeStampToken : SigningInfo : Un et un seul élément SignerInfo doit être présent";
      break;
    case 241:
      description = "717 : TSTInfo : Champs de base : Les éléments contenus dans le champ Accuracy doivent être des entiers positifs, strictement supérieurs à zéro";
      break;
    case 242:
      description = "718 : TimeStampToken : Format invalide";
      break;
    case 243:
      description = "719 : TimeStampToken : SigningInfo : Attributs Signés : Attribut contentType non valide";
      break;
    // Ids 237 and 238 print 716 and 717, the codes already printed by ids 240 and 241, so the text
    // after the number is what separates them.
    case 237:
      description = "716 TSTInfo : Champs de base : Le champ serialNumber doit respecter la norme BER";
      break;
    case 238:
      description = "717 TSTInfo : Champs de base : Le champ version doit respecter la norme BER";
      break;
    case 246:
      description = "720 TimeStampToken : SigningInfo : Attributs Signés : Attribut signing-time non valide";
      break;
    // Further basic certificate fields: 229 covers validity encoding, 244 an unrecognised format,
    // 245 a serial of at most 20 octets, 248 a SHA-1 hash and 249 a validity period checked
    // against the time variables.
    case 229:
      description = "112 Champs de base : Validity : les dates dans ce champ doivent être encodées en tant que UTCTime ou GeneralizedTime et respecter les contraintes de la RFC 5280";
      break;
    case 244:
      description = "113 Champs de base : Le format du certificat n'est pas reconnu";
      break;
    case 245:
      description = "114 Champs de base : Serial number : Ce champ a une taille maximale de 20 octets";
      break;
    // Under ids 128 and 129, a date in 2049 must be UTCTime and a date in 2050 must be
    // GeneralizedTime.
    case 128:
      description = "104 Champs de base : Les dates dans le champ validity doivent être encodées en tant que UTCTime pour les dates antérieures à 2050";
      break;
    case 129:
      description = "105 Champs de base : Les dates dans le champ validity doivent être encodées en tant que GeneralizedTime pour les dates postérieures à 2049";
      break;
    case 248:
      description = "116 Champs de base : Signature : Algorithme de hash : SHA-1";
      break;
    case 249:
      description = "115 Champs de base : Durée de Validité : Non conforme aux variables de temps";
      break;
    // OCSP response rules print 750 to 761 and use ids 124, 125 and 192 to 202; ids 200 and 201
    // both print 760.
    case 124:
      description = "750 Champs de base : Le champ Version doit être mis à 0 (pour v1)";
      break;
    case 125:
      description = "751 Champs de base : Le champ producedAt doit contenir une date GeneralizedTime";
      break;
    // Id 192's text carries the dotted OID of id-pkix-ocsp-basic inline.
    case 192:
      description = "752 Champs de base : Le champ responseType doit être id-pkix-ocsp-basic : 1.3.6.1.5.5.7.48.1.1";
      break;
    case 193:
      description = "753 Champs de base : Le champ responderID doit identifier le responder soit par son DN, soit par le haché SHA-1 de sa clé";
      break;
    case 194:
      description = "754 Le champ certID doit contenir le haché de l'identifiant de l'émetteur";
      break;
    case 195:
      description = "755 Le champ certID doit contenir le haché de la clé de l'émetteur";
      break;
    case 196:
      description = "756 Le champ certID doit contenir le numéro de série du certificat";
      break;
    case 197:
      description = "757 Le champ thisUpdate doit contenir une date GeneralizedTime";
      break;
    case 198:
      description = "758 Le champ nextUpdate, si présent, doit contenir une date GeneralizedTime";
      break;
    case 199:
      description = "759 La présence d’extensions critiques dans le champ ResponseData est déconseillée";
      break;
    case 200:
      description = "760 Les extensions Reason Code, Hold Instruction Code et Invalidity Date sont obligatoirement non critiques";
      break;
    case 201:
      description = "760 L'extensions Certificate Issuer doit être critique";
      break;
    case 202:
      description = "761 Les extensions autorisées sont Reason Code {id-ce 21}, Hold Instruction Code {id-ce 23}, Invalidity Date {id-ce 24} et Certificate Issuer{id-ce 29}";
      break;
    // CRL rules print 800 to 820 and use ids 120, 122, 123, 134 to 143, 183 to 187, 204, 235, 254
    // and 255. No case exists for id 121, so it returns "***".
    case 120:
      description = "800 Champs de base : Le champ Version doit être mis à 1";
      break;
    case 134:
      description = "801 Champs de base : Le champ signature doit être présent";
      break;
    case 122:
      description = "802 Champs de base : Le champ NextUpdate doit être présent";
      break;
    case 123:
      description = "803 Champs de base : Le champ RevokedCertificates doit être absent si aucun certificat n'a été révoqué";
      break;
    // These two texts speak of dates before 2049 and after 2049, while ids 128 and 129 say before
    // 2050 and after 2049.
    case 135:
      description = "804 Les champs ThisUpdate et NextUpdate doivent être encodés en tant que UTCTime pour les dates antérieures à 2049";
      break;
    case 136:
      description = "805 Les champs ThisUpdate et NextUpdate doivent être encodés en tant que GeneralizedTime pour les dates postérieures à 2049";
      break;
    case 139:
      description = "808 Extension : L'extension CRLNumber doit être non critique";
      break;
    case 140:
      description = "809 Extension : L'extension CRLNumber doit être présente";
      break;
    case 141:
      description = "810 Extension : La CRL n'est valide que si l'AC n'émet pas de Delta CRL. L'extension Freshest CRL devrait être présente dans le cas contraire";
      break;
    case 137:
      description = "806 Dans la liste RevokedCertificates, le champ userCertificate doit être spécifié pour chaque certificat révoqué";
      break;
    case 138:
      description = "807 Dans la liste RevokedCertificates, le champ revocationDate doit être spécifié pour chaque certificat révoqué";
      break;
    // crlEntry rules: 142 requires ReasonCode on each entry, 143 rules out certificateHold, 183 to
    // 186 cover format, value and criticality, and 235 requires Enumerated encoding.
    case 142:
      description = "811 RevokedCertificates : champ crlEntry : Extension : L'extension ReasonCode doit être présente pour chaque certificat";
      break;
    case 143:
      description = "812 RevokedCertificates : champ crlEntry : Extension : ReasonCode : Ne doit pas contenir le code « certificateHold »";
      break;
    case 187:
      description = "817 CRLExtension : Les extensions non reconnues ne peuvent pas être critiques";
      break;
    case 183:
      description = "813 RevokedCertificates : champ crlEntry : Le format doit être conforme à la norme";
      break;
    case 184:
      description = "814 RevokedCertificates : champ crlEntry : Extension : ReasonCode : Doit contenir une valeur valide";
      break;
    case 185:
      description = "815 RevokedCertificates : champ crlEntry : Extension : Cette extension ne peut être critique";
      break;
    case 186:
      description = "816 RevokedCertificates : champ crlEntry : Extension : Certificat Issuer : Doit être critique";
      break;
    // Ids 235 and 254 both print 819.
    case 235:
      description = "819 RevokedCertificates : champ crlEntry : Extension : ReasonCode : Doit contenir un élément Enumerated";
      break;
    case 204:
      description = "818 Extension : L’extension Freshest CRL doit être non critique";
      break;
    case 254:
      description = "819 Extension : Cette extension doit être critique";
      break;
    case 255:
      description = "820 Extension : Le contenu de l'extension est invalide";
      break;
    // String format rules print 250 to 256: PrintableString character set and type, UTF8String
    // validity and type, GeneralizedTime format, the IA5String range 0 to 0x7F, and
    // PrintableString for countryName.
    case 177:
      description = "250 Format : PrintableString : Les caractères acceptés en PrintableString sont : A,B,...,Z,a,b,...,z,0,1,...,9,space ' () + , - . / : = ?";
      break;
    case 181:
      description = "252 Format : PrintableString : Un élément de type PrintableString était attendu";
      break;
    case 233:
      description = "255 Format : IA5String : Les caractères acceptés en IA5String sont les caractères de 0 à 0x7F";
      break;
    case 236:
      description = "256 DN : CountryName : X520countryName : Le format doit être PrintableString";
      break;
    case 180:
      description = "251 Format : UTF8String : Les chaînes UTF-8 doivent être conformes à la norme unicode";
      break;
    case 182:
      description = "253 Format : UTF8String : Un element de type UTF8String était attendu";
      break;
    case 203:
      description = "254 Format : GeneralizedTime : Format non conforme";
      break;
    // Every unlisted id ends here, including negatives and gaps such as 13 or 121; "***" marks an
    // unknown check in place of null.
    default:
      description = "***";
      break;
    }
    return description;
  }

  /**
   * Maps a numeric return status to a short French label. The int is first turned into a
   * RETURN_CODE constant by RETURN_CODE.valueOf and then matched by name. If that conversion ever
   * returned null, the enum switch would throw NullPointerException and would not reach the
   * default.
   */
  public static String getStatusError(int statusError) {
    String description = null;

    // Case labels in an enum switch are bare constant names, so a constant added to RETURN_CODE
    // needs its own case here or it prints "Invalid.".
    switch (RETURN_CODE.valueOf(statusError)) {
    // STATUS_OK maps to the success text; every other listed constant maps to an error, warning or
    // content-type label.
    case STATUS_OK:
      description = "Validation réussie";
      break;
    case CATEGORY_NOT_HANDLED:
      description = "Catégorie non supportée";
      break;
    case INVALID_INPUT_FORMAT:
      description = "Format d'entrée non valide";
      break;
    case UNRECOGNIZED_INPUT_FORMAT:
      description = "Format d'entrée non reconnu";
      break;
    case INVALID_BASIC_FIELD:
      description = "Champ de base non valide";
      break;
    case INVALID_SIGNATURE:
      description = "Signature non valide";
      break;
    // Three extension statuses cover criticality, value and general validity, and
    // FORBIDDEN_EXTENSION and MISSING_EXTENSION cover presence.
    case INVALID_EXTENSION_CRITICITY:
      description = "Criticité d'extension non valide";
      break;
    case INVALID_EXTENSION_VALUE:
      description = "Valeur d'extension non valide";
      break;
    case INVALID_EXTENSION:
      description = "Extension non valide";
      break;
    case FORBIDDEN_EXTENSION:
      description = "Extension interdite";
      break;
    case MISSING_EXTENSION:
      description = "Extension manquante";
      break;
    case INVALID_PUBLIC_KEY:
      description = "Clé publique non valide";
      break;
    // The DN statuses follow the same pattern as the extension ones: format, then missing,
    // forbidden and invalid field.
    case INVALID_DN_FORMAT:
      description = "Format de DN non valide";
      break;
    case MISSING_DN_FIELD:
      description = "Champ de DN manquant";
      break;
    case FORBIDDEN_DN_FIELD:
      description = "Champ de DN interdit";
      break;
    case INVALID_DN_FIELD:
      description = "Champ de DN non valide";
      break;
    case FORBIDDEN_BASIC_FIELD:
      description = "Champ de base interdit";
      break;
    case INVALID_INPUT_VALUES:
      description = "Valeurs de propriétés invalides";
      break;
    case ERROR:
      description = "Erreur";
      break;
    case NULL_INPUT_ELEMENT:
      description = "Elément nul en entrée";
      break;
    case INVALID_PRINTABLESTRING_FORMAT:
      description = "Erreur de format : PRINTABLESTRING";
      break;
    case WARNING:
      description = "Avertissement";
      break;
    // INVALID_COMBINAISON1 to 6 each name a forbidden pair of property values, with the quoted
    // values embedded through \" escapes; combination 7 comes further down.
    case INVALID_COMBINAISON1:
      description = "Valeurs de propiétés interdites : \"Particulier\" + \"Cachet\"";
      break;
    case INVALID_COMBINAISON2:
      description = "Valeurs de propiétés interdites : \"Particulier\" + \"Authentification et chiffrement\"";
      break;
    case INVALID_COMBINAISON3:
      description = "Valeurs de propiétés interdites : \"Particulier\" + \"Horodatage\"";
      break;
    case INVALID_COMBINAISON4:
      description = "Valeurs de propiétés interdites : \"Authentification et signature\" + \"3 étoiles\"";
      break;
    case INVALID_COMBINAISON5:
      description = "Valeurs de propiétés interdites : \"Horodatage\" + \"1 étoile\"";
      break;
    case INVALID_COMBINAISON6:
      description = "Valeurs de propiétés interdites : \"Horodatage\" + \"2 étoiles\"";
      break;
    case INVALID_UTF8_FORMAT:
      description = "Erreur de format : UTF8";
      break;
    case INVALID_GENERALIZEDTIME_FORMAT:
      description = "Erreur de format : GeneralizedTime";
      break;
    // P7_CERT and P7_CRL label a PKCS#7 input that holds a list of certificates or a list of CRLs.
    case P7_CERT:
      description = "pkcs7 de type liste de certificats";
      break;
    case P7_CRL:
      description = "pkcs7 de type liste de crl";
      break;
    // Combination 7 lists five values, each forbidden together with "Particulier".
    case INVALID_COMBINAISON7:
      description = "Valeurs de propriétés interdites : \"Particulier\" + \"Certificat d'Autorité de Certification\", \"Certificat de signature de LCR\", \"Jeton OCSP\", \"Contremarque de Temps\" ou \"LCR\"";
      break;
    case INVALID_X509_VERSION:
      description = "La RGS v2.2 ne s'applique qu'aux certificats X509v3";
      break;
    // The \n splits this message over two lines when it is shown as is. It tells the user that an
    // end-entity certificate was detected and to rerun with the end-entity type and its
    // parameters.
    case INVALID_AUTO_EE:
      description = "Un type de certificat « entité finale » a été détecté. \nVeuillez recommencer en choisissant le type entité finale et préciser les paramètres associés applicables";
      break;
    // Reached by any RETURN_CODE constant that has no case above.
    default:
      description = "Invalid.";
      break;
    }

    // Never null once the switch runs, because every branch, the default included, assigns a
    // string.
    return description;
  }

  /**
   * Maps a reference id to the title of the standard or document section a rule comes from. Unlike
   * the other two methods, the default leaves description null, so unlisted ids (1 to 6, 84 to 91,
   * 93, 116, 117, anything above 126, and negatives) return null, and callers must handle that.
   */
  public static String getReferenceDescription(int idRef) {
    String description = null;

    switch (idRef) {
    // Id 0 stands for "no reference" and returns text, not null, so 0 is the id to use for a rule
    // that has no source.
    case 0:
      description = "Pas de référence";
      break;
    // Ids 7 to 23 name whole documents with no section; from id 24 onward, most entries add a
    // paragraph number.
    case 7:
      description = "RGS - Profils de certificats / LCR / OCSP et Algorithmes Cryptographiques Version 2.2";
      break;
    case 8:
      description = "RGS – Variables de temps Version 2.2";
      break;
    case 9:
      description = "RGS – Service de Signature – Politique de certification type Version 2.2";
      break;
    case 10:
      description = "RGS – Politique d'horodatage Type Version 2.2";
      break;
    case 11:
      description = "RGS – Service de Confidentialité – Politique de certification type Version 2.2";
      break;
    case 12:
      description = "RGS – Certificat Serveur– Politique de certification type Version 2.2";
      break;
    case 13:
      description = "RGS – Certificat Cachet Serveur – Politique de certification type Version 2.2";
      break;
    case 14:
      description = "RGS – Service d'Authentification et de Signature – Politique de certification type Version 2.2";
      break;
    case 15:
      description = "RGS – Service d'Authentification – Politique de certification type Version 2.2";
      break;
    case 16:
      description = "DCSSI - Mécanismes cryptographiques – N° 2741/SGDN/DCSSI/SDS/LCR Version 1.10";
      break;
    case 17:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile";
      break;
    case 18:
      description = "RFC 3739 - Qualified Certificates Profile";
      break;
    case 19:
      description = "RFC 2560 - Online Certificate Status Protocol - OCSP";
      break;
    case 20:
      description = "RFC 3161 - Time-Stamp Protocol (TSP)";
      break;
    case 21:
      description = "ETSI - TS 102 280 V1.1.1 - X.509 V3 Certificate Profile for Certificates Issued to Natural Person 03/2004";
      break;
    case 22:
      description = "ETSI - TS 101 862 V1.3.1 - Qualified certificate Profile, 03/2004";
      break;
    case 23:
      description = "X.690 (07/2002) - Information technology - ASN.1 encoding rules: Specification of Basic Encoding Rules (BER), Canonical Encoding Rules (CER) and Distinguished Encoding Rules (DER)";
      break;
    // Ids 24 to 26 each point at single RFC 5280 paragraphs, the narrow form of the whole-document
    // entry at id 17.
    case 24:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 4.1.2.2";
      break;
    case 25:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 4.1.2.3";
      break;
    case 26:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 4.1.2.5, 4.1.2.5.1 et 4.1.2.5.2";
      break;
    case 27:
      description = "RGS - Profils de certificats / LCR / OCSP et Algorithmes Cryptographiques Version 2.2 - Paragraphes I.1.1, II.1.2";
      break;
    case 28:
      description = "RGS - Profils de certificats / LCR / OCSP et Algorithmes Cryptographiques Version 2.2 - Paragraphe V.1";
      break;
    case 29:
      description = "RGS - Profils de certificats / LCR / OCSP et Algorithmes Cryptographiques Version 2.2 - Paragraphe V.2";
      break;
    case 30:
      description = "RGS - Profils de certificats / LCR / OCSP et Algorithmes Cryptographiques Version 2.2 - Paragraphe V.3";
      break;
    case 31:
      description = "DCSSI - Mécanismes cryptographiques – N° 2741/SGDN/DCSSI/SDS/LCR Version 1.10 - Paragraphe C.2.1.4";
      break;
    case 32:
      description = "RGS - Profils de certificats / LCR / OCSP et Algorithmes Cryptographiques Version 2.2 - Paragraphes VII.1, VII.2, VII.3";
      break;
    case 33:
      description = "RGS - Profils de certificats / LCR / OCSP et Algorithmes Cryptographiques Version 2.2 - Paragraphe VII.1";
      break;
    case 34:
      description = "ETSI - TS 102 280 V1.1.1 - X.509 V3 Certificate Profile for Certificates Issued to Natural Person 03/2004 - Paragraphe 5.2.4";
      break;
    case 35:
      description = "RGS - Politique d'horodatage Type Version 2.2 - Paragraphe VIII.1";
      break;
    case 36:
      description = "RGS - Profils de certificats / LCR / OCSP et Algorithmes Cryptographiques Version 2.2 - Paragraphe VII.3";
      break;
    case 37:
      description = "RGS - Profils de certificats / LCR / OCSP et Algorithmes Cryptographiques Version 2.2 - Paragraphe VII.2 et RFC 3739 - Qualified Certificates Profile";
      break;
    case 38:
      description = "RGS - Profils de certificats / LCR / OCSP et Algorithmes Cryptographiques Version 2.2 - Paragraphe VII.2";
      break;
    case 39:
      description = "RGS - Profils de certificats / LCR / OCSP et Algorithmes Cryptographiques Version 2.2 - Paragraphes II.1.2, II.2.2, II.3.2";
      break;
    case 40:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 4.2.1.1";
      break;
    case 41:
      description = "RGS - Profils de certificats / LCR / OCSP et Algorithmes Cryptographiques Version 2.2 - Paragraphes II.1.2, II.2.3, II.2.4";
      break;
    case 42:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 4.2.1.2";
      break;
    case 43:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 4.2.1.9";
      break;
    case 44:
      description = "X.690 (07/2002) - Information technology - ASN.1 encoding rules: Specification of Basic Encoding Rules (BER), Canonical Encoding Rules (CER) and Distinguished Encoding Rules (DER) - Paragraphe 11.5";
      break;
    case 45:
      description = "RGS - Profils de certificats / LCR / OCSP et Algorithmes Cryptographiques Version 2.2 - Paragraphes II.1.2, II.2.2 et RFC 3739 - Qualified Certificates Profile - 3.2.1";
      break;
    case 46:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 4.2.1.6";
      break;
    case 47:
      description = "RFC 3739 - Qualified Certificates Profile - Paragraphes 3.2.1, 3.1.2";
      break;
    case 48:
      description = "RGS - Profils de certificats / LCR / OCSP et Algorithmes Cryptographiques Version 2.2 - Paragraphe II.1.2";
      break;
    case 49:
      description = "RGS - Profils de certificats / LCR / OCSP et Algorithmes Cryptographiques Version 2.2 - Paragraphe II.1.2 et ETSI - TS 102 280 V1.1.1 - X.509 V3 Certificate Profile for Certificates Issued to Natural Person 03/2004 - Paragraphe 5.4.14";
      break;
    case 50:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 4.2.1.13";
      break;
    case 51:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 4.2.1.10 et ETSI - TS 102 280 V1.1.1 - X.509 V3 Certificate Profile for Certificates Issued to Natural Person 03/2004 - 5.4.11";
      break;
    case 52:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 4.2.1.11 et ETSI - TS 102 280 V1.1.1 - X.509 V3 Certificate Profile for Certificates Issued to Natural Person 03/2004 - 5.4.12";
      break;
    case 53:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 4.2.1.5 et ETSI - TS 102 280 V1.1.1 - X.509 V3 Certificate Profile for Certificates Issued to Natural Person 03/2004 - 5.4.6";
      break;
    case 54:
      description = "RFC 3739 - Qualified Certificates Profile - Paragraphe 3.2.3";
      break;
    case 55:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 4.2.1.14 et ETSI - TS 102 280 V1.1.1 - X.509 V3 Certificate Profile for Certificates Issued to Natural Person 03/2004 - Paragraphe 5.4.15";
      break;
    case 56:
      description = "RFC 3739 - Qualified Certificates Profile - 3.2.3 et RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 4.2.1.4";
      break;
    case 57:
      description = "RFC 2560 - Online Certificate Status Protocol - OCSP - Paragraphe 3.1";
      break;
    case 58:
      description = "RGS - Profils de certificats / LCR / OCSP et Algorithmes Cryptographiques Version 2.2 - Paragraphes II.2.2, II.3.2";
      break;
    case 59:
      description = "RGS - Profils de certificats / LCR / OCSP et Algorithmes Cryptographiques Version 2.2 - Paragraphes II.2.2, II.3.2 et ETSI - TS 102 280 V1.1.1 - X.509 V3 Certificate Profile for Certificates Issued to Natural Person 03/2004 - Paragraphe 5.4.14";
      break;
    case 60:
      description = "RFC 3161 - Time-Stamp Protocol (TSP) - Paragraphe 2.3";
      break;
    case 61:
      description = "RGS - Profils de certificats / LCR / OCSP et Algorithmes Cryptographiques Version 2.2 - Paragraphe II.3.2";
      break;
    case 62:
      description = "RGS - Profils de certificats / LCR / OCSP et Algorithmes Cryptographiques Version 2.2 - Paragraphe II.2.2";
      break;
    case 63:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 4.2.1.3";
      break;
    case 64:
      description = "RGS - Profils de certificats / LCR / OCSP et Algorithmes Cryptographiques Version 2.2 - Paragraphe III.1";
      break;
    case 65:
      description = "RGS - Profils de certificats / LCR / OCSP et Algorithmes Cryptographiques Version 2.2 - Paragraphes III.1, V.1";
      break;
    case 66:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 5.1.2.4";
      break;
    case 67:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 5.1.2.5";
      break;
    case 68:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 5.1.2.6";
      break;
    case 69:
      description = "RGS - Profils de certificats / LCR / OCSP et Algorithmes Cryptographiques Version 2.2 - Paragraphe III.2";
      break;
    case 70:
      description = "RGS - Profils de certificats / LCR / OCSP et Algorithmes Cryptographiques Version 2.2 - Paragraphe III.2 et RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 5.1.2";
      break;
    case 71:
      description = "RGS - Profils de certificats / LCR / OCSP et Algorithmes Cryptographiques Version 2.2 - Paragraphe III.3";
      break;
    case 72:
      description = "RFC 2560 - Online Certificate Status Protocol - OCSP - Paragraphe 4.1.1";
      break;
    case 73:
      description = "RFC 2560 - Online Certificate Status Protocol - OCSP - Paragraphe 4.2.1";
      break;
    case 74:
      description = "RFC 2560 - Online Certificate Status Protocol - OCSP - Paragraphe 4.1.2";
      break;
    case 75:
      description = "RFC 2560 - Online Certificate Status Protocol - OCSP - Paragraphe 4.4.5";
      break;
    case 76:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 5.3";
      break;
    case 77:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 5.3.4";
      break;
    case 78:
      description = "RFC 3161 - Time-Stamp Protocol (TSP) - Paragraphe 2.4.1";
      break;
    case 79:
      description = "RGS - Politique d'horodatage Type Version 2.2 - Paragraphe VI.4.7.b";
      break;
    case 80:
      description = "RFC 3161 - Time-Stamp Protocol (TSP) - Paragraphe 2.4.2";
      break;
    case 81:
      description = "RGS - Politique d'horodatage Type Version 2.2 - Paragraphe VI.2.5.c";
      break;
    case 82:
      description = "RGS - Politique d'horodatage Type Version 2.2 - Paragraphe VI.2.5.a";
      break;
    case 83:
      description = "RGS - Politique d'horodatage Type Version 2.2 - Paragraphe VI.4.1";
      break;
    case 92:
      description = "RGS - Politique d'horodatage Type Version 2.2 - Paragraphe VIII.2";
      break;
    case 94:
      description = "RGS - Profils de certificats / LCR / OCSP et Algorithmes Cryptographiques Version 2.2 - Paragraphes II.1.1, II.1.2";
      break;
    case 95:
      description = "RFC 3739 - Qualified Certificates Profile - Paragraphe 3.2.2";
      break;
    // Id 96 returns a format message in place of a document title, unlike the entries around it.
    case 96:
      description = "Valeur non conforme au format PrintableString";
      break;
    case 97:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 5.3.1";
      break;
    case 98:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 5.2";
      break;
    case 99:
      description = "RFC 3279 - Algorithms and Identifiers for the Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 2.3.1 et 2.3.2";
      break;
    case 100:
      description = "RFC 3279 - Algorithms and Identifiers for the Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 2.3.5";
      break;
    case 101:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 4.1.2.6";
      break;
    case 102:
      description = "X.690 (07/2002) - Information technology - ASN.1 encoding rules: Specification of Basic Encoding Rules (BER), Canonical Encoding Rules (CER) and Distinguished Encoding Rules (DER) - Paragraphe 8.21.10 and ISO 10646-1, Annex D";
      break;
    case 103:
      description = "X.680 (07/2002) - Information technology - Abstract Syntax Notation One (ASN.1): Specification of basic notation - Paragraphe 37.4";
      break;
    case 104:
      description = "X.680 (07/2002) - Information technology - Abstract Syntax Notation One (ASN.1): Specification of basic notation - Paragraphe 8.3.2";
      break;
    case 105:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 4.1.2.6 et Annexe A1";
      break;
    case 106:
      description = "RGS - Politique d'horodatage Type Version 2.2 - Paragraphe XIII.1";
      break;
    case 107:
      description = "RFC 3161 - Time-Stamp Protocol (TSP) - Paragraphe 2.4.2 et RFC 2630 - Cryptographic Message Syntax - Paragraphe 5.1 ";
      break;
    case 108:
      description = "RFC 3161 - Time-Stamp Protocol (TSP) - Paragraphe 2.4.2 et RFC 2630 - Cryptographic Message Syntax - Paragraphe 5.3 ";
      break;
    case 109:
      description = "RFC 3161 - Time-Stamp Protocol (TSP) - Paragraphe 2.4.2 et RFC 2630 - Cryptographic Message Syntax - Paragraphe 11.3 ";
      break;
    case 110:
      description = "RGS - Profils de certificats / LCR / OCSP et Algorithmes Cryptographiques Version 2.2 - Paragraphe V.1  et paragraphe V.2";
      break;
    case 111:
      description = "RGS - Profils de certificats / LCR / OCSP et Algorithmes Cryptographiques Version 2.2 - Paragraphe V.1, V.2 et V.3";
      break;
    // Ids 112 to 114 each name one RGS time variable, not a document section.
    case 112:
      description = "RGS - PC types - Variables de Temps / T_C_AC_MAX";
      break;
    case 113:
      description = "RGS - PC types - Variables de Temps / T_PORT_MAX";
      break;
    case 114:
      description = "RGS - PC types - Variables de Temps / T_PORT_MIN";
      break;
    case 115:
      description = "RGS - Profils de certificats / LCR / OCSP et Algorithmes Cryptographiques Version 2.2 - Paragraphe VII.I et RGS - Politique d'Horodatage Type Version 2.2 - Paragraphe VIII.2 et ETSI - TS 102 280 V1.1.1 - X.509 V3 Certificate Profile for Certificates Issued to Natural Person 03/2004 - Paragraphe 5.2.6";
      break;
    case 118:
      description = "X.680 (07/2002) - Information technology - Abstract Syntax Notation One (ASN.1): Specification of basic notation - Paragraphe 37.1";
      break;
    case 119:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 4.2";
      break;
    case 120:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 4.2.1.4";
      break;
    case 121:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 4.2.1.11";
      break;
    case 122:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 4.2.1.14";
      break;
    case 123:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 5.2.5";
      break;
    case 124:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 5.2.4";
      break;
    case 125:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 5.2.6";
      break;
    case 126:
      description = "RFC 5280 - Internet X.509 Public Key Infrastructure Certificate and Certificate Revocation List (CRL) Profile - Paragraphe 4.2.1.15";
      break;
    // This default is the only path that leaves description null; every listed id returns a
    // non-null string.
    default:
      break;
    }
    return description;
  }
}
