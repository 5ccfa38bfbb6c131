/*
 * Tracks a single process-wide error as two static fields, the latest numeric code and an
 * accumulated message. reportError stores an internal code and appends its fixed English text,
 * reportDeviceError first translates a device-side code into an internal one, and clearError
 * resets both fields. hasError and isNonFatal classify only the stored code, while getErrorMessage
 * returns whatever text has built up since the last clear, so the two can describe different
 * reports.
 */
package sys;

public final class ErrorMessages {
    
    /**
     * Only the most recent code is kept; each report overwrites it, including codes that have no
     * message case.
     */
    private static int errorCode = 0;
    /**
     * Grows with each report instead of being replaced, with no separator: reportError(1) then
     * reportError(22) without a clear in between leaves "No data input.Connection full." while
     * errorCode is 22.
     */
    private static String errorMessage = "";

    /**
     * Sets the code first, then chooses the text from it; any code without a case falls to the
     * default branch, which empties the message.
     */
    static private void applyError(int err) {
        errorCode = err;
        // Codes are sparse: values such as 4, 9, 30 to 33 or 86 to 99 have no text of their own.
        switch (errorCode) {
            case 1:
                errorMessage += "No data input.";
                break;
            case 2:
                errorMessage += "Data incorrect: not image data.";
                break;
            case 3:
                errorMessage += "MPEG4 decoding error.";
                break;
            case 5:
                errorMessage += "MJPEG decoding error.";
                break;
            case 6:
                errorMessage += "H264 decoding error.";
                break;
            case 7:
                errorMessage += "Audio decoding error: audio type not supported.";
                break;
            case 8:
                errorMessage += "Decoding error: unknown type.";
                break;
            case 10:
                errorMessage += "Failed to access network. Please check the network setting of the mobile device or the address and port of the target device.";
                break;
            case 11:
                errorMessage += "HTTP connection failed. Please check the address and port of the target device.";
                break;
            case 12:
                errorMessage += "HTTP authentication not supported by the mobile device. Please try a different port except 80, 8080 and 443.";
                break;
            case 13:
                errorMessage += "No privilege to access network.";
                break;
            case 14:
                errorMessage += "HTTP connection failed. Please try a different port except 80, 8080 and 443.";
                break;
            case 15:
                errorMessage += "DDNS lookup failed. Please confirm the DDNS address and port of the target device.";
                break;
            case 20:
                errorMessage += "The setting of the target device is not correct. Please check its type, address and port.";
                break;
            case 21:
                errorMessage += "HTTP authentication error. Please check the login account and password.";
                break;
            case 22:
                errorMessage += "Connection full.";
                break;
            case 23:
                errorMessage += "Channel number out of range.";
                break;
            case 24:
                errorMessage += "Only one administrator login is permitted.";
                break;
            case 25:
                errorMessage += "Contoso protected.";
                break;
            case 26:
                errorMessage += "Error occurs while parsing data of configuration menu.";
                break;
            case 27:
                errorMessage += "Error occurs during login process.";
                break;
            case 28:
                errorMessage += "Error occurs while parsing login message.";
                break;
            case 29:
                errorMessage += "Login page not found. Please check the type, address and port of the target device.";
                break;   
            case 34:
	            errorMessage += "No privilege to access this operation.";
	            break;
            case 41:
	            errorMessage += "No video from the channel.";
	            break;
            case 42:
	        	errorMessage += "No recorded video for playback.";
	        	break;
            case 44:
	        	errorMessage += "No event video for playback.";
	        	break;
	        case 45:
	        	errorMessage += "Error occurs while streaming.";
	        	break;
	        case 46:
	        	errorMessage += "Error occurs while opening video stream.";
	        	break;
	        case 48:
	        	errorMessage += "End of playback";
	        	break;
	        case 49:
	        	errorMessage += "Failed to change channel.";
	        	break;
	        case 52:
	        	errorMessage += "Error occurs while I/O closing.";
	        	break;
	        case 53:
	        	errorMessage += "No space for snapshot";
	        	break;
	        case 55:
	        	errorMessage += "No snapshot directory";
	        	break;
	        case 56:
	        	errorMessage += "File I/O error";
	        	break;
	        case 57:
	        	errorMessage += "Snapshot failed";
	        	break;
	    	case 62:
	    		errorMessage += "Error occurs while disconnecting from the target device.";
	    		break;
	    	case 63:
	    		errorMessage += "Error occurs while acquiring configuration menu.";
	    		break;
			case 64:
				errorMessage += "Error occurs while setting event playback.";
				break;
			case 65:
				errorMessage += "Error occurs while setting playback start time.";
				break;
			case 66:
				errorMessage += "Error occurs while setting playback channel.";
				break;
			case 67:
				errorMessage += "Error occurs while setting bandwidth.";
				break;
			case 68:
				errorMessage += "Error occurs while acquiring playback start/end time.";
				break;
			case 69:
				errorMessage += "Error occurs while setting language of configuration menu.";
				break;
			case 70:
				errorMessage += "Error occurs while setting configuration menu.";
				break;
			case 71:
				errorMessage += "PTZ failed";
				break;
			case 72:
				errorMessage += "Failed to change configuration of the DVR. Please reconnect to the DVR and change again.";
				break;
			case 74:
				errorMessage += "No privilege for PTZ";
				break;
			case 75:
				errorMessage += "Error occurs while acquiring event list.";
				break;	
			case 76:
				errorMessage += "Error occurs while acquiring camera title.";
				break;
			case 77:
				errorMessage += "Error occurs while stopping playback.";
				break;
			case 78:
				errorMessage += "Error occurs while pausing playback.";
				break;
			case 79:
				errorMessage += "Error occurs while resuming playback.";
				break;
			case 80:
				errorMessage += "Error occurs while fast forwarding playback.";
				break;
			case 81:
				errorMessage += "Error occurs while fast backwarding playback.";
				break;
			case 82:
				errorMessage += "Error occurs while acquire data sending madly.";
				break;
			case 83:
				errorMessage += "Error occurs while setup audio data stream.";
				break;	
			case 84:
				errorMessage += "Error occurs while step forwarding playback.";
				break;	
			case 85:
				errorMessage += "Error occurs while step backwarding playback.";
				break;	
            case 100:
                errorMessage += "Unknown error.";
                break;
            // Reached for 0 and for every unlisted code; the code is still stored, so an unlisted
            // nonzero code makes hasError true while getErrorMessage returns an empty string.
            default:
                errorMessage = "";
                break;
        }
    }

    /**
     * Public entry point for internal codes; it forwards to applyError, so the
     * append-and-overwrite rules apply to every call.
     */
    static public void reportError(int err) {
        applyError(err);
    }

    /**
     * Returns the accumulated text, which stays available even when hasError is false, for example
     * after a snapshot error.
     */
    static public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * True only for a nonzero code outside the non-fatal list: after reportError(53) the code is
     * 53, isNonFatal is true and this returns false, though the message still reads "No space for
     * snapshot".
     */
    static public boolean hasError() {
        if (errorCode != 0 && !isNonFatal()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Seven codes count as non-fatal: end of playback, the four snapshot and file errors, PTZ
     * failure and missing PTZ privilege.
     */
    static public boolean isNonFatal() {
        if (errorCode == 53 ||
                errorCode == 55 ||
                errorCode == 56 ||
                errorCode == 57 ||
                errorCode == 74 ||
				errorCode == 71 ||
				errorCode == 48) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Relies on 0 having no case: the default branch both zeroes the code and discards all
     * accumulated text.
     */
    static public void clearError() {
        reportError(0);
    }
    
    /**
     * 将设备端错误码转换为内部错误码
     */
    static public void reportDeviceError(int deviceErr) {
    	// Maps device codes onto internal ones, since the two numberings differ; for instance
    	// device 2 becomes 11, device 22 becomes 21 and device 44 becomes 26.
    	switch (deviceErr) {
    		// -1 reports nothing, leaving any previous code and message in place instead of
    		// clearing them.
    		case -1 :
    			break;
    		case 1 :
        	    reportError(52);
        	    break;
    		case 2 :
        	    reportError(11);
        	    break;
    		case 3 :
        	    reportError(14);
        	    break;
    		case 4 :
        	    reportError(13);
        	    break;
    		case 5 :
        	    reportError(10);
        	    break;   	
    		case 11 :
        	    reportError(15);
        	    break;   	
    		case 12 :
        	    reportError(20);
        	    break;   	
    		case 21 :
        	    reportError(12);
        	    break;   	
    		case 22 :
        	    reportError(21);
        	    break;
    		case 23 :
        	    reportError(27);
        	    break;
    		case 24 :
        	    reportError(28);
        	    break;
    		case 25 :
        	    reportError(22);
        	    break;
    		case 26 :
        	    reportError(29);
        	    break;
    		case 27 :
        	    reportError(24);
        	    break;
    		case 28 :
        	    reportError(25);
        	    break;
    		case 31 :
        	    reportError(68);
        	    break;
    		case 32 :
        	    reportError(62);
        	    break;
    		case 33 :
        	    reportError(67);
        	    break;
    		// Device 34 becomes 71 and device 43 becomes 74, both on the non-fatal list, so
    		// hasError stays false after them.
    		case 34 :
        	    reportError(71);
        	    break;
    		case 35 :
        	    reportError(66);
        	    break;
    		case 36 :
        	    reportError(65);
        	    break;
    		case 37 :
        	    reportError(75);
        	    break;
    		case 38 :
        	    reportError(64);
        	    break;
    		case 39 :
        	    reportError(69);
        	    break;
    		case 40 :
        	    reportError(63);
        	    break;
    		case 41 :
        	    reportError(70);
        	    break; 
    		case 42 :
        	    reportError(72);
        	    break; 
    		case 43 :
        	    reportError(74);
        	    break; 
    		case 44 :
        	    reportError(26);
        	    break;
    		case 45 :
        	    reportError(44);
        	    break;  
    		case 46 :
        	    reportError(49);
        	    break;  
    		case 47 :
        	    reportError(34);
        	    break;  
    		case 48 :
        	    reportError(76);
        	    break;  
    		case 49 :
        	    reportError(77);
        	    break;  
    		case 50 :
        	    reportError(78);
        	    break;  
    		case 51 :
        	    reportError(79);
        	    break;  
    		case 52 :
        	    reportError(80);
        	    break;  
    		case 53 :
        	    reportError(81);
        	    break;  
    		case 54 :
        	    reportError(82);
        	    break;  
    		case 55 :
        	    reportError(83);
        	    break;
    		case 56 :
        	    reportError(84);
        	    break;
    		case 57 :
        	    reportError(85);
        	    break;
            // Every unmapped device code, 0 included, is reported as 100, giving "Unknown error."
            // and a true hasError.
            default:
            	reportError(100);
            	break;
    	}
    }
}
