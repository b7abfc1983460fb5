package BV.parsing;

public class scheme {
	public static final String ftp = "FTP://"; // File transfer protocol
	public static final String http = "HTTP://"; // Hypertext transfer protocol
	public static final String gopher = "GOPHER://"; // The Gopher protocol
	public static final String mailto = "MAILTO://"; // Electronic mail addresses
	public static final String news = "NEWS://"; // USENET news
	public static final String nntp = "NNTP://"; // USENET news using NNTP access 
	public static final String telnet = "TELNET://"; // Reference to interactive sessions 
	public static final String wais = "WAIS://";
	public static final String file = "FILE://";
	public static final String prospero = "PROSPERO://"; 
}
