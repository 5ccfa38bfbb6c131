/*
 * Holds one saved entry as separate fields and as a single text made of KEY=[value] tags. It works
 * in one of two directions: the constructors with field values build the text from the fields, and
 * the constructor that takes text parses the fields out of it. Each setter writes its field and
 * then rebuilds the whole text, so getText always matches the current fields. A port of -1 is
 * written as empty brackets, and empty brackets are read back as -1.
 */
package parser;

public final class Bookmark
{
	private String raw;
	private String bookmarkName;
	private int deviceType;
	private String address;
	private int port;
	private String username;
	private String password;
	private String protocol;
	private String stream;
	
	/**
	 * Five extra slots, written and read as the tags RESERVED0 to RESERVED4.
	 */
	private String[] reserved = new String[5];
	
	public final static String[] DEFAULT_RESERVED = {QpTables.get(1), "", "", "", ""};
	
	
	public Bookmark()
	{
		// The port of -1 means no port, so buildText writes PORT_NUM with empty brackets.
		this(	"new bookmark", 0,"", -1, "", "",
			ResidualBuffer.get(0),
			StreamNames.get(0), 
			DEFAULT_RESERVED);
	}

	private Bookmark(
			String bookmarkName,
			int deviceType, 
			String address,
			int port, 
			String username, 
			String password, 
			String protocol, 
			String stream,
			String[] reserved)
	{
		this.bookmarkName = bookmarkName;
		this.deviceType = deviceType;
		this.address = address;
		this.port = port;
		this.username = username;
		this.password = password;				
		this.protocol = protocol;
		this.stream = stream;
		this.reserved = reserved;
				
		// Called last, after every field is assigned, so raw reflects them all.
		buildText();	
	}
	public Bookmark(String text)
	{
		this.raw = text;
		// raw must be set before parseText, since every field is read out of it.
		parseText();
	}
	
	private void buildText()
	{		
		raw = "";		

		raw += "BOOKMARK_NAME=[" + bookmarkName + "]";		
		raw += "DEVICE_TYPE=[" + deviceType + "]";		
		raw += "ADDRESS=[" + address + "]";
		// Round trip: port -1 is written as "PORT_NUM=[]", and extractInt turns that empty value
		// back into -1.
		if(port != -1)
			raw += "PORT_NUM=[" + port + "]";
		else
			raw += "PORT_NUM=[]";		
		raw += "USERNAME=[" + username + "]";
		raw += "PASSWORD=[" + password + "]";
		raw += "PROTOCOL=[" + protocol + "]";	
		raw += "STREAM=[" + stream + "]";
		// Always writes five RESERVED tags; if the array is shorter, the missing slots are written
		// as empty brackets, so a two-element array gives RESERVED2 to RESERVED4 as "[]".
		for(int i=0; i<5; i++)
		{
			raw += "RESERVED" + i + "=[";
			if(i<reserved.length)
			{
				raw += reserved[i];
			}
			raw += "]";			
		}			
	}
	private void parseText() {
		bookmarkName = extractValue(raw, "BOOKMARK_NAME");
		deviceType = extractInt(raw, "DEVICE_TYPE");
		address = extractValue(raw, "ADDRESS");
		port = extractInt(raw, "PORT_NUM");	
		username = extractValue(raw, "USERNAME");	
		password = extractValue(raw, "PASSWORD");	
		protocol=extractValue(raw,"PROTOCOL");
		stream=extractValue(raw,"STREAM");
		
		for (int i = 0; i < 5; i++)
		{
			// Fills the five-slot array created by the field initializer, one tag per slot.
			reserved[i] = new String(extractValue(raw, "RESERVED" + i));
		}		
	}
	private static String extractValue(String text, String key)
	{
		return utility.TagParser.getValue(text,key);
	}
	/**
	 * An empty value gives -1; anything else goes to Integer.parseInt, which throws
	 * NumberFormatException for text that is not a decimal integer.
	 */
	private int extractInt(String text, String key)
	{
		String value = extractValue(text, key);
		
		if(value.equals(""))
			return -1;
		else
			return Integer.parseInt(value);
	}
	
	public final String getText()
	{
		return raw;
	}
	public final int getDeviceType()
	{
		return deviceType;
	}
	public final String getAddress()
	{
		return address;
	}
	public final int getPort()
	{
		return port;
	}
	public final String getUsername()
	{
		return username;
	}
	public final String getPassword()
	{
		return password;
	}	
	
	/**
	 * Only these four fields have setters, and each of them rebuilds the whole text.
	 */
	public final void setAddress(String v)	{ address = v;	buildText(); }
	public final void setPort(int v)	{ port = v;		buildText(); }
	public final void setUsername(String v)	{ username = v;	buildText(); }
	public final void setPassword(String v)	{ password = v;	buildText(); }
}
