/*
 * Entry point that applies brand setting 1, then shows the address input window.
 */
package caltemex;

import sys.BrandConfig;

/**
 * The entry class.
 */
public class Main
{
    public static void main(String[] args) {
        BrandConfig.configureBrand(1);

        AddressInputFrame address = new AddressInputFrame();
        address.setVisible(true);
    }
}
