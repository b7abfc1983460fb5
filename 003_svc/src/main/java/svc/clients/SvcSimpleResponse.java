package svc.clients;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.util.Base64;

/**
 * Clase que encapsula la respuesta a una petición del servicio a través del
 * método simple.
 * 
 */
public class SvcSimpleResponse {
	/**
	 * Caracter saldo de linea para el método toString
	 */
	private static final String newLine = "\n";

	/**
	 * Versión del svc. Puede venir vacío.
	 */
	private String svcVersion = null;

	/**
	 * Identificador de la petición. Puede venir vacío.
	 */
	private BigInteger certId = null;

	/**
	 * Nombre de la política de validación llevada a cabo.
	 */
	private String validationPolicy = null;

	/**
	 * Estado de la respuesta.
	 */
	private String responseStatus = null;

	/**
	 * Tipo de error. Puede venir vacío si no hay errores.
	 */
	private String errorType = null;

	/**
	 * Código de error. Puede venir vacío si no hay errores.
	 */
	private int errorCode = 0;

	/**
	 * Mensaje de error. Puede venir vacío si no hay errores.
	 */
	private String errorMessage = null;

	/**
	 * Fecha de la generación de la respuesta.
	 */
	private Date produceAt = null;

	/**
	 * Nonce de la respuesta.
	 */
	private String nonce = null;

	/**
	 * Versión de la parte de revocación de la respuesta.
	 */
	private String version = null;

	/**
	 * Identificador del CAServer que genera la res dpuesta.
	 */
	private String responderId = null;

	/**
	 * Estado del certificado.
	 */
	private int certStatus = 0;

	/**
	 * Fecha de la última actualización de la lista de revocación generada por
	 * el certServer que crea la respuesta.
	 */
	private Date thisUpdate = null;

	/**
	 * Fecha de la próxima actualización de la lista de revocación generada por
	 * el certServer que crea la respuesta.
	 */
	private Date nextUpdate = null;

	/**
	 * Fecha de la revocación del certificado.
	 */
	private Date revocationTime = null;

	/**
	 * Hora de descarga de la lista de revocación.
	 */
	private Date downloadTime = null;

	/**
	 * Valor de nocheck.
	 */
	private String noCheck = null;

	/**
	 * Vector con todos los certificados de revocación que indican el camino de
	 * certificación del certificado.
	 */
	private Vector certpath = null;

	/**
	 * Firma del XML de respuesta.
	 */
	private String signature = null;

	/**
	 * Certificado del servicio de validación que firma el XML.
	 */
	private X509Certificate svcCertificate = null;

	/**
	 * Certificado del CA que firma el certificado del servicio de validación
	 * que firma el XML.
	 */
	private X509Certificate caCertificate = null;

	/**
	 * Formato de la fecha.
	 */
	private static final DateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss'Z'");
	static {
		// The trailing 'Z' in the pattern is a literal, not a zone field, so without this every
		// date would be read in the JVM's local zone.
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/**
	 * Interpreta una fecha con el formato compartido de forma exclusiva.
	 */
	private static Date parseDate(String s) throws ParseException {
		// SimpleDateFormat keeps parse state in the instance, so the one static formatter must
		// only be used inside this lock; calling dateFormat.parse directly from concurrent parsing
		// would break that.
		synchronized (dateFormat) {
			return dateFormat.parse(s);
		}
	}

	/**
	 * String con el XML de respuesta devuelto por el servicio.
	 */
	private String serverXml;
	
	/**
	 * Construye un objeto con el resultado del proceso en una cadena String.
	 * 
	 * @param xml
	 *            Cadena con la respuesta del servicio a la petición realizada.
	 * @throws SAXException
	 */
	public SvcSimpleResponse(String xml) throws SAXException {
		this(new InputSource(new StringReader(xml)));
		// Assigned after the delegated constructor returns, so serverXml is only set when the
		// whole document parsed. getXmlSvcresponse, getXmlCertValidationresponse and
		// getXmlResponse depend on it.
		serverXml = xml;
	}

	/**
	 * Construye un objeto SvcSimpleResponse a partir de un InputStream que
	 * contenga la respuesta del servicio.
	 * 
	 * @param dis
	 *            InputStream con la respuesta del servicio.
	 */
	protected SvcSimpleResponse(InputStream dis) throws SAXException {
		this(new InputSource(dis));
		// Stream input is consumed by the parser and not kept, so the XML extraction methods
		// return null for these objects.
		serverXml = null;
	}

	/**
	 * Construye un objeto SvcSimpleResponse a partir de un InputSource que
	 * contenga la respuesta del servicio.
	 * 
	 * @param dis
	 *            InputSource con la respuesta del servicio.
	 */
	protected SvcSimpleResponse(InputSource dis) throws SAXException {
		Document doc;
		DocumentBuilderFactory dbf;
		DocumentBuilder db;
		String s;
		Element workElement;
		Element certvalidation;
		Element workElementRevocation;
		Element workElementCertPath;

		try {
			dbf = DocumentBuilderFactory.newInstance();
			// Dropping comments keeps a comment from splitting a text node, because
			// findTextFirstElement reads only the first child of an element.
			dbf.setIgnoringComments(true);
			// No se resuelven entidades ni DTD externos
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// This feature is parser-specific. If the parser in use does not recognise it,
			// setFeature throws ParserConfigurationException, which ends as a RuntimeException
			// below.
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			db = dbf.newDocumentBuilder();
			// Every search below uses getElementsByTagName on the root. That looks at descendants
			// at any depth in document order and never at the root itself, so the first match can
			// be a nested element of the same name.
			doc = db.parse(dis);
			certvalidation = doc.getDocumentElement();

			// The "version" attribute of svc is read here. The element "version" inside revocation
			// is looked up separately, under revocation only.
			workElement = findFirstElement(certvalidation, "svc");
			if (workElement != null) {
				s = SvcSimpleResponse.findAttribute(workElement, "version");
				if (s != null) {
					this.svcVersion = s;
				}
			}
			s = findTextFirstElement(certvalidation, "certid");
			// An element with no text already gives null. The empty check only guards against an
			// empty text node.
			if (s != null && !s.equals("")) {
				certId = new BigInteger(s);
			}

			s = findTextFirstElement(certvalidation, "validationpolicy");
			if (s != null) {
				validationPolicy = s;
			}

			s = findTextFirstElement(certvalidation, "responsestatus");
			if (s != null) {
				responseStatus = s;
			}

			// The error text and its attributes come from the same first "error" element, read in
			// two passes.
			s = findTextFirstElement(certvalidation, "error");
			if (s != null) {
				errorMessage = s;
			}

			workElement = findFirstElement(certvalidation, "error");
			if (workElement != null) {

				s = SvcSimpleResponse.findAttribute(workElement, "code");
				if (s != null && !s.equals("")) {
					// When absent, errorCode stays 0, so a missing code cannot be told apart from
					// an explicit 0. A non-numeric code surfaces as SAXException.
					errorCode = Integer.parseInt(s);
				}

				s = SvcSimpleResponse.findAttribute(workElement, "type");
				if (s != null) {
					errorType = s;
				}
			}

			s = findTextFirstElement(certvalidation, "producedat");
			if (s != null) {
				produceAt = parseDate(s);
			}

			s = findTextFirstElement(certvalidation, "nonce");
			if (s != null) {
				nonce = s;
			}

			// The revocation fields are looked up only under this element, so same-named elements
			// elsewhere in the document are not picked up.
			workElementRevocation = findFirstElement(certvalidation,
					"revocation");
			if (workElementRevocation != null) {
				s = findTextFirstElement(workElementRevocation, "version");
				if (s != null) {
					version = s;
				}

				s = findTextFirstElement(workElementRevocation, "responderid");
				if (s != null) {
					responderId = s;
				}

				s = findTextFirstElement(workElementRevocation, "certstatus");
				if (s != null) {
					// Unlike certid and code, there is no empty-string guard here. Text that is
					// not an integer, including whitespace, fails the whole parse as SAXException.
					// When absent, certStatus stays 0.
					certStatus = Integer.parseInt(s);
				}

				s = findTextFirstElement(workElementRevocation, "thisupdate");
				if (s != null) {
					thisUpdate = parseDate(s);
				}

				s = findTextFirstElement(workElementRevocation, "nextupdate");
				if (s != null) {
					nextUpdate = parseDate(s);
				}

				s = findTextFirstElement(workElementRevocation, "revocationtime");
				if (s != null) {
					revocationTime = parseDate(s);
				}

				s = findTextFirstElement(workElementRevocation, "downloadtime");
				if (s != null) {
					downloadTime = parseDate(s);
				}

				s = findTextFirstElement(workElementRevocation, "nocheck");
				if (s != null) {
					noCheck = s;
				}
			}

			workElementCertPath = findFirstElement(certvalidation, "certpath");
			if (workElementCertPath != null) {
				certpath = getAllCertificates(workElementCertPath);
			}

			s = findTextFirstElement(certvalidation, "signature");
			if (s != null) {
				signature = s;
			}

			// "certificate" and "cacertificate" are distinct tag names, so the two lookups never
			// match each other's element.
			s = findTextFirstElement(certvalidation, "certificate");
			if (s != null) {
				this.svcCertificate = getX509Certificate(s);
			}

			s = findTextFirstElement(certvalidation, "cacertificate");
			if (s != null) {
				caCertificate = getX509Certificate(s);
			}

		} catch (NumberFormatException e) {
			// Error de formato
			throw new SAXException(e);
		} catch (ParserConfigurationException e) {
			// Error irrecuperable
			throw new RuntimeException(e);
		} catch (SAXException e) {
			// Parse errors pass through unwrapped. Every other checked failure below is wrapped in
			// SAXException, so callers handle a single checked type.
			throw e;
		} catch (IOException e) {
			// No se ha podido leer el XML
			throw new SAXException(e);
		} catch (ParseException e) {
			// No se ha podido interpretar alguna fecha
			throw new SAXException(e);
		} catch (CertificateException e) {
			// Error al convertir alguno de los certificados
			throw new SAXException(e);
		} catch (NoSuchProviderException e) {
			// Error al cargar el proveedor de SUN
			throw new SAXException(e);
		}
	}

	/**
	 * Busca el texto del primer elemento que encuentre con la etiqueta indicada
	 * 
	 * @param element
	 *            Elemento dentro del cual se realizará la búsqueda.
	 * @param name
	 *            Etiqueta buscada.
	 * @return Texto encontrado o null de no haberse encontrado.
	 */
	private static String findTextFirstElement(Element element, String name) {
		NodeList nl;
		Element e;
		nl = element.getElementsByTagName(name);
		if (nl.getLength() < 1)
			// No se ha encontrado
			return null;
		e = (Element) nl.item(0);
		// An element with no children, such as <x/> or <x></x>, is treated like a missing one.
		if (e.getFirstChild() == null)
			// Elemento vacío
			return null;
		// Returns only the first child node's value. If the first child is an element rather than
		// text, this is null.
		return ((e.getFirstChild()).getNodeValue());
	}

	/**
	 * Busca el valor del atributo indicado dentro de un elemento.
	 * 
	 * @param element
	 *            Elemento cuyos atributos se recorren.
	 * @param searchAttribute
	 *            Nombre del atributo buscado.
	 * @return Valor encontrado o null de no haberse encontrado.
	 */
	private static String findAttribute(Element element, String searchAttribute) {
		// Walks the attributes by name. Unlike Element.getAttribute, which gives "" when the
		// attribute is absent, this gives null, so callers can tell absent from empty.
		NamedNodeMap attributs = element.getAttributes();
		String result = null;
		for (int i = 0; i < attributs.getLength(); i++) {
			Node node = attributs.item(i);
			String attributeName = node.getNodeName();
			String attributeValue = node.getNodeValue();

			if (searchAttribute.equals(attributeName)) {
				result = attributeValue;
				break;
			}
		}
		return result;
	}

	/**
	 * Busca el primer elemento que encuentre con la etiqueta indicada.
	 * 
	 * @param element
	 *            Elemento dentro del cual se realizará la búsqueda.
	 * @param name
	 *            Etiqueta buscada.
	 * @return Elemento encontrado o null de no haberse encontrado.
	 */
	private static Element findFirstElement(Element element, String name) {
		NodeList nl;
		// Same descendant, document-order search as findTextFirstElement. Null when nothing
		// matches.
		nl = element.getElementsByTagName(name);
		if (nl.getLength() < 1)
			// No se ha encontrado
			return null;
		return (Element) nl.item(0);
	}

	/**
	 * Obtiene todos las AC del nivel.
	 * 
	 * @param elementCertPath
	 *            Elemento con la etiqueta del nivel.
	 * @return Vector con todas las AC del nivel en instancias de
	 *         X509Certificate.
	 * @throws CertificateException
	 *             Error al leer un certificado.
	 * @throws NoSuchProviderException
	 *             No se ha cargado el proveedor de SUN.
	 */
	private Vector getAllCertificates(Element elementCertPath)
			throws CertificateException, NoSuchProviderException {
		final int MAX_CERT_VERCAC = 4;
		NodeList nl;
		Element el;
		String pem;
		// Collects every "cert" descendant of certpath in document order, so the Vector's index
		// matches the order in the XML.
		nl = elementCertPath.getElementsByTagName("cert");
		// MAX_CERT_VERCAC is only the initial capacity. The Vector grows if more certs are
		// present.
		Vector v = new Vector(MAX_CERT_VERCAC);
		for (int i = 0; i < nl.getLength(); i++) {
			el = (Element) nl.item(i);
			pem = (el.getFirstChild()).getNodeValue();
			v.add(getX509Certificate(pem));
		}
		return v;
	}

	/**
	 * Convierte un certificado en formato PEM a una instancia de
	 * X509Certificate.
	 * 
	 * @param pem
	 *            Certificado en formato PEM.
	 * @return Instancia de X509Certificate con el certificado codificado.
	 * @throws CertificateException
	 * @throws NoSuchProviderException
	 */
	public static X509Certificate getX509Certificate(String pem)
			throws CertificateException, NoSuchProviderException {
		X509Certificate x509 = null;
		// getBytes uses the platform default charset. That is harmless for PEM text, which is
		// ASCII.
		ByteArrayInputStream bais = new ByteArrayInputStream(pem.getBytes());
		// Throws NoSuchProviderException when the "SUN" provider is not registered. The factory
		// accepts Base64 text with the BEGIN/END lines as well as raw DER.
		CertificateFactory certificateFactory = CertificateFactory
				.getInstance("X.509", "SUN");
		bais = new ByteArrayInputStream(pem.getBytes());
		x509 = (X509Certificate) certificateFactory.generateCertificate(bais);
		return x509;
	}

	/**
	 * Obtiene el resultado del proceso en una cadena tipo String.
	 * 
	 * @return Resultado del proceso en String.
	 */
	public String toString() {
		super.toString();
		StringBuffer sbf = new StringBuffer();

		sbf.append("svcVersion:");
		if (svcVersion != null) {
			sbf.append(svcVersion);
		}
		sbf.append(newLine);

		sbf.append("certId:");
		if (certId != null) {
			sbf.append(certId.toString());
		}
		sbf.append(newLine);

		sbf.append("validationPolicy:");
		if (validationPolicy != null) {
			sbf.append(validationPolicy);
		}
		sbf.append(newLine);

		sbf.append("responseStatus:");
		if (responseStatus != null) {
			sbf.append(responseStatus);
		}
		sbf.append(newLine);

		sbf.append("errorMessage:");
		if (errorMessage != null) {
			sbf.append(errorMessage);
		}
		sbf.append(newLine);

		sbf.append("errorCode:");
		sbf.append(errorCode);
		sbf.append(newLine);

		sbf.append("errorType:");
		if (errorType != null) {
			sbf.append(errorType);
		}
		sbf.append(newLine);

		sbf.append("produceAt:");
		if (produceAt != null) {
			sbf.append(produceAt.toString());
		}
		sbf.append(newLine);
		sbf.append("nonce:");
		if (nonce != null) {
			sbf.append(nonce);
		}
		sbf.append(newLine);
		sbf.append("version:");
		if (version != null) {
			sbf.append(version);
		}
		sbf.append(newLine);
		sbf.append("responderId:");
		if (this.responderId != null) {
			sbf.append(this.responderId);
		}
		sbf.append(newLine);
		sbf.append("certStatus:");
		sbf.append(this.certStatus);
		sbf.append(newLine);
		sbf.append("thisUpdate:");
		if (thisUpdate != null) {
			sbf.append(thisUpdate);
		}
		sbf.append(newLine);
		sbf.append("nextUpdate:");
		if (nextUpdate != null) {
			sbf.append(nextUpdate);
		}
		sbf.append(newLine);
		sbf.append("revocationTime:");
		if (this.revocationTime != null) {
			sbf.append(this.revocationTime);
		}
		sbf.append(newLine);
		sbf.append("downloadTime:");
		if (downloadTime != null) {
			sbf.append(downloadTime);
		}
		sbf.append(newLine);
		sbf.append("noCheck:");
		if (noCheck != null) {
			sbf.append(noCheck);
		}
		sbf.append(newLine);
		// Entries are numbered from 0 in certpath order, each printed with the X509Certificate's
		// own toString.
		if (certpath != null) {
			Enumeration e = certpath.elements();
			int i = 0;
			while (e.hasMoreElements()) {
				sbf.append("certAC ");
				sbf.append(i);
				sbf.append(":");
				sbf.append(e.nextElement().toString());
				sbf.append(newLine);
				i++;
			}
		}
		// The certificate lines are printed only when a signature is present, even if the
		// certificates themselves were parsed.
		if (signature != null) {
			sbf.append("signature:");
			sbf.append(signature);
			sbf.append(newLine);
			sbf.append("certificate:");
			sbf.append(svcCertificate);
			sbf.append(newLine);
			sbf.append("caCertificate:");
			sbf.append(caCertificate);
			sbf.append(newLine);
		}
		if (serverXml != null) {
		sbf.append("svcresponse:\n");
		}
		sbf.append(this.getXmlSvcresponse());
		sbf.append(newLine);
		return sbf.toString();
	}

	/**
	 * Método para depuración.
	 * 
	 * @param arg
	 *            XML con la respuesta del servicio.
	 */
	public static void main(String[] arg) {
		File file;
		FileInputStream fis = null;

		// Exactly one argument, the path of an XML file, is required. Otherwise the process exits
		// with status -1.
		if (arg.length != 1) {
			// Hacen falta argumentos.
			System.exit(-1);
		}
		try {
			file = new File(arg[0]);
			int len = (int) file.length();
			fis = new FileInputStream(file);
			SvcSimpleResponse sp = new SvcSimpleResponse(fis);
			System.out.println(sp);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed whether or not parsing succeeded. An error on close is ignored.
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				// Nada
			}
		}
	}

	/**
	 * Obtiene el certificado del CA que ha firmado el certificado del serviceo
	 * de validación que ha firmado el XML con la respuesta.
	 */
	public X509Certificate getCaCertificate() {
		return caCertificate;
	}

	/**
	 * Identificador del proceso realizado. Puede no venir informado.
	 */
	public BigInteger getCertId() {
		return certId;
	}

	/**
	 * Vector con todos los niveles de certificación del certificado de usuario.
	 * Cada elemento del vector es una instancia de X509Certificate con la CA.
	 */
	public Vector getCertpath() {
		return certpath;
	}

	/**
	 * Estado del certificado de usuario.
	 */
	public int getCertStatus() {
		return certStatus;
	}

	/**
	 * Hora de descarga de la lista de revocación que incluye el certificado.
	 */
	public Date getDownloadTime() {
		return downloadTime;
	}

	/**
	 * Código de error generado en la validación. Puede no venir informado si no
	 * hay error.
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * Mensaje de error generado en la validación. Puede no venir informado si
	 * no hay error.
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Tipo de error generado en la validación. Puede no venir informado si no
	 * hay error.
	 */
	public String getErrorType() {
		return errorType;
	}

	/**
	 * Próxima actualización de la lista de revocación usada para la validación
	 * del certificado.
	 */
	public Date getNextUpdate() {
		return nextUpdate;
	}

	/**
	 * Valor de nocheck.
	 */
	public String getNoCheck() {
		return noCheck;
	}

	/**
	 * Nonce de la respuesta.
	 */
	public String getNonce() {
		return nonce;
	}

	/**
	 * Hora en que el svc ha producido esta respuesta.
	 */
	public Date getProduceAt() {
		return produceAt;
	}

	/**
	 * Estado de la respuesta.
	 */
	public String getResponseStatus() {
		return responseStatus;
	}

	/**
	 * Momento en que el certificado entró en el estado revocado o en reporte de
	 * retención.
	 */
	public Date getRevocationTime() {
		return revocationTime;
	}

	/**
	 * Firma.
	 */
	public String getSignature() {
		return signature;
	}
	
	/**
	 * devuelve la firma en un array de bytes.
	 * @return La firma en un array de bytes
	 */
	public byte[] getBytesSignature() {
		
		// Callers get null both when there is no signature and when it is not valid Base64.
		if (this.signature==null)
			return null;
		
		byte [] result=null;
		
		try {
			// The MIME decoder accepts the line breaks that wrapped Base64 usually carries inside
			// the element text.
			result=Base64.getMimeDecoder().decode(signature);
		} catch (IllegalArgumentException e) {
			result=null;
		}
		
		return result;
	}	
	
	/**
	 * Certificado del servicio de validación.
	 */
	public X509Certificate getSvcCertificate() {
		return svcCertificate;
	}

	/**
	 * Versión del servicio de validación.
	 */
	public String getSvcVersion() {
		return svcVersion;
	}

	/**
	 * Hora en la que la CRL ha sido emitida por el CA.
	 */
	public Date getThisUpdate() {
		return thisUpdate;
	}

	/**
	 * Política de validación usada en la validación.
	 */
	public String getValidationPolicy() {
		return validationPolicy;
	}

	/**
	 * Devuelve la versión de la respuesta ocsp
	 */
	public String getVersion() {
		return this.version;
	}

	/**
	 * Estable el certificado de la CA.
	 */
	public void setCaCertificate(X509Certificate certificate) {
		caCertificate = certificate;
	}

	/**
	 * Estable el identificador de la petición.
	 */
	public void setCertId(BigInteger id) {
		certId = id;
	}

	/**
	 * Establece lista de certificados hasta la CA del certificado.
	 */
	public void setCertpath(Vector path) {
		certpath = path;
	}

	/**
	 * Estable el estado del certificado en relación con el CRL.
	 */
	public void setCertStatus(int status) {
		certStatus = status;
	}

	/**
	 * Establece la hora de descarga de la CRL.
	 */
	public void setDownloadTime(Date value) {
		downloadTime = value;
	}

	/**
	 * Estable en código del error.
	 */
	public void setErrorCode(int code) {
		errorCode = code;
	}

	/**
	 * Estable el mensaje de error.
	 */
	public void setErrorMessage(String value) {
		errorMessage = value;
	}

	/**
	 * Estable el tipo de error.
	 */
	public void setErrorType(String value) {
		errorType = value;
	}

	/**
	 * Establece la próxima hora de actualización de la CRL.
	 */
	public void setNextUpdate(Date value) {
		nextUpdate = value;
	}

	/**
	 * Estable el valor de nocheck.
	 */
	public void setNoCheck(String value) {
		noCheck = value;
	}

	/**
	 * Estable el nonce.
	 */
	public void setNonce(String value) {
		nonce = value;
	}

	/**
	 * Estable la hora de generación de la respuesta.
	 */
	public void setProduceAt(Date value) {
		produceAt = value;
	}

	/**
	 * Estable el estado de la respuesta.
	 */
	public void setResponseStatus(String value) {
		responseStatus = value;
	}

	/**
	 * Establece la fecha de revocación del certificado.
	 */
	public void setRevocationTime(Date value) {
		revocationTime = value;
	}

	/**
	 * Establece la firma.
	 */
	public void setSignature(String value) {
		signature = value;
	}

	/**
	 * Establece el certificado del servicio de validación.
	 */
	public void setSvcCertificate(X509Certificate certificate) {
		svcCertificate = certificate;
	}

	/**
	 * Establece la versión del servicio de validación.
	 */
	public void setSvcVersion(String value) {
		svcVersion = value;
	}

	/**
	 * Establece la hora de actualización de la CRL.
	 */
	public void setThisUpdate(Date value) {
		thisUpdate = value;
	}

	/**
	 * Establece la política de validación usada.
	 */
	public void setValidationPolicy(String value) {
		validationPolicy = value;
	}

	/**
	 * Establece la versión de la respuesta ocsp
	 */
	public void setVersion(String value) {
		this.version = value;
	}
	
	/**
	 * Devuelve la parte del xml con la respuesta del trámite.
	 * @return La cadena con la parte xml.
	 */
	public String getXmlSvcresponse() {
		// These are the literal tags that cutServerXmlTag looks for in the raw XML.
		String START_TAG = "<svcresponse>";
		String END_TAG = "</svcresponse>";
		return cutServerXmlTag(START_TAG, END_TAG);
	}

	/**
	 * Devuelve la parte del xml con la respuesta de la operación de validación de certificados.
	 * @return La cadena con la parte xml.
	 */
	public String getXmlCertValidationresponse() {
		String START_TAG = "<certvalidation>";
		String END_TAG = "</certvalidation>";
		return cutServerXmlTag(START_TAG, END_TAG);
	}
	
	
	/**
	 * Devuelve la cadena que hay entre las etiquetas
	 * especificadas. 
	 * @param startTag Etiqueta de comienzo.
	 * @param endTag Etiqueta de final.
	 * @return La cadena con la parte de xml.
	 */
	private String cutServerXmlTag(String startTag, String endTag) {
		// Only the String constructor keeps the raw XML, so objects built from a stream always
		// return null here.
		if (serverXml==null)
			return null;

		// Plain text search on the raw string: only the first occurrence counts, and a tag with
		// attributes, a namespace prefix or extra spaces is not matched, giving null.
		int start = serverXml.indexOf(startTag);
		int stop = serverXml.indexOf(endTag);
		// Null when either tag is missing or the first end tag comes before the first start tag.
		if (start < 0 || stop < start)
			return null;
				
		// Both tags are kept in the result. For "<a><svcresponse>x</svcresponse></a>": start is 3,
		// stop is 17, the end tag is 14 characters long, so substring(3, 31) gives
		// "<svcresponse>x</svcresponse>".
		return serverXml.substring(start,stop + endTag.length());
	}

	public String getXmlResponse() {
		return serverXml;
	}

}
