/* Stand-in de codec.ocsp.OCSPApi (bibliotheque CODEC du Fraunhofer IGD) : transport HTTP des clients
   OCSP (POST application/ocsp-request, reponse application/ocsp-response). La signature de la reponse
   est verifiee par l'appelant (OCSPResponse.verify avec le certificat du repondeur). */
package codec.ocsp;

import codec.asn1.ASN1Exception;
import codec.util.UTIL;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.X509Certificate;

public class OCSPApi {
	private final String url;
	private final X509Certificate vaCert;
	private final OCSPRequest request = new OCSPRequest();
	private OCSPResponse response;

	public OCSPApi(String url, X509Certificate vaCert) {
		this.url = url;
		this.vaCert = vaCert;
	}

	public void addRequest(X509Certificate cert, X509Certificate issuer) throws OCSPException {
		try {
			request.addRequest(cert, issuer);
		} catch (IllegalArgumentException e) {
			throw new OCSPException(e);
		}
	}

	public void sendRequest() throws OCSPException {
		response = sendRequest(url, request, vaCert);
	}

	public OCSPResponse getOCSPResponse() {
		return response;
	}

	/** Reponse individuelle du certificat (par son numero de serie), null s'il n'y en a pas. */
	public SingleResponse getSingleResponse(X509Certificate cert) {
		BasicOCSPResponse b = response == null ? null : response.getBasicOCSPResponse();
		for (int i = 0; b != null && i < b.getNumberOfResponses(); i++) {
			if (b.getResponse(i).getID().getSubjectSerialNumber().equals(cert.getSerialNumber())) {
				return b.getResponse(i);
			}
		}
		return null;
	}

	public static OCSPResponse sendRequest(String url, X509Certificate cert, X509Certificate issuer, X509Certificate vaCert)
			throws OCSPException {
		OCSPApi api = new OCSPApi(url, vaCert);
		api.addRequest(cert, issuer);
		api.sendRequest();
		return api.getOCSPResponse();
	}

	public static OCSPResponse sendRequest(String url, OCSPRequest request, X509Certificate vaCert) throws OCSPException {
		try {
			byte[] der = UTIL.DEREncode(request);
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setFixedLengthStreamingMode(der.length);
			c.setRequestProperty("Content-Type", "application/ocsp-request");
			try (OutputStream out = c.getOutputStream()) {
				out.write(der);
			}
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new OCSPException("Reponse HTTP " + c.getResponseCode() + " " + c.getResponseMessage());
			}
			try (InputStream in = c.getInputStream()) {
				return new OCSPResponse(in.readAllBytes());
			}
		} catch (IOException | ASN1Exception e) {
			throw new OCSPException(e);
		}
	}
}
