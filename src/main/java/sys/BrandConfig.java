/*
 * Holds program-wide branding in public static fields that configureBrand fills from a numeric
 * brand id; until it runs, the text and color fields are null and menuFlag is 0. Each known id
 * picks a brand name, an image folder built from that name, a background color, a vendor and a
 * menu flag.
 */
package sys;

import java.awt.Color;

/**
 * 品牌定制配置
 */
public final class BrandConfig {

    static public int brandId = 0;

    static public String appName;
    static public String vendorName;
    static public String version;
    static public String releaseDate;
    static public String brandName;
    static public String imagePath;
    static public Color backgroundColor;
    static public int menuFlag = 0;

    /**
     * Collapses any value to 0 or 1: 0 stays 0, and every other int, negative ones included,
     * becomes 1.
     */
    static private void setMenuFlag(int i) {
        switch (i) {
            case 0:
                menuFlag = 0;
                break;
            default:
                menuFlag = 1;
                break;
        }
    }


    static public void configureBrand(int brandId) {

    	appName = "CalteMex";
        version = "0.3.7";
        releaseDate = "2009/07/01";

        BrandConfig.brandId = brandId;

    	// Ids other than 0 to 3 match no case, so brandId is stored while the brand fields keep
    	// their earlier values.
    	switch(brandId)
    	{
    		case 0:
        		brandName = "NonBrand";
        		imagePath = "Image/" + brandName + "/";
        		backgroundColor = Color.BLACK;
        		vendorName = "";
        		setMenuFlag(1);
        		break;
        		
    		case 1:
    			brandName = "DynaColor";
    			imagePath = "Image/" + brandName + "/";
    			backgroundColor = Color.WHITE;
    			vendorName = "Acme Vision";
    			setMenuFlag(1);
    			break;
    		case 2:
    			brandName = "Speco";
    			imagePath = "Image/" + brandName + "/";
    			backgroundColor = Color.WHITE;
    			vendorName = "Globex Systems";
                setMenuFlag(0);
    			break;
    		case 3:
    			brandName = "GE";
    			imagePath = "Image/" + brandName + "/";
    			backgroundColor = Color.WHITE;
    			vendorName = "Initech Industries";
                setMenuFlag(1);
    			break;
    	}
    	
    }
    
}
