package com.lansalix.ia.utils;

import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.Graphics;
import java.awt.SystemColor;
import java.util.StringTokenizer;

public class PanelUtils {
    
    /**
     * Determines if a component/feature with the given ID was installed in this
     * installation session or not.
     * 
     * @param ip CustomCodePanelProxy
     * @param sComponent component ID to search for
     * @return boolean True if the component was installed, false if not.
     */
    public static boolean componentInstalled(CustomCodePanelProxy ip, String sComponent) {
        String sBundleList = ip.substitute("$Z_COMPONENTS_TO_INSTALL$");
        StringTokenizer tBundleList = new StringTokenizer(sBundleList, ",");
        while (tBundleList.hasMoreTokens()) {
            String sToken = tBundleList.nextToken();
            if (sToken.equals(sComponent)) {
                return true;
            }
            
        }
        return false;
    }
    
    /**
     * Determines if an option with the given ID was selected in this
     * installation session or not.
     * 
     * @param ip CustomCodePanelProxy
     * @param sComponent component ID to search for
     * @return boolean True if the option was selected, false if not.
     */
    public static boolean optionSelected(CustomCodePanelProxy ip, String sComponent) {
        String sBundleList = ip.substitute("$Z_POSTINSTALL_OPTIONS$");   
        StringTokenizer tBundleList = new StringTokenizer(sBundleList, ",");
        while (tBundleList.hasMoreTokens()) {
            String sToken = tBundleList.nextToken();
            if (sToken.equals(sComponent)) {
                return true;
            }
        }   
        return false;
    }

    /**
     * Paints the upper rectangle: a darker outline with a brighter one
     * shifted by one pixel.
     */
    public static void paintUpperRectangle(java.awt.Graphics g) {
        int w = 386;
        int h = 109;
        int whiteShift = 1;

        g.setColor(SystemColor.menu.darker());
        // Dark box spans x 0..385 and y 0..108, since w-1 and h-1 are the last pixel indices.
        g.drawLine(0, 0, w - 1, 0);
        g.drawLine(0, 0, 0, h - 1);
        g.drawLine(0, h - 1, w - 1, h - 1);
        g.drawLine(w - 1, 0, w - 1, h - 1);

        // Drawn second, so it covers the dark lines wherever they cross. Shifted by 1, it spans x
        // 1..386 and y 1..109, one pixel past the dark box on the right and bottom.
        g.setColor(SystemColor.menu.brighter());
        g.drawLine(0 + whiteShift, 0 + whiteShift, w - 1 + whiteShift, 0 + whiteShift);
        g.drawLine(0 + whiteShift, 0 + whiteShift, 0 + whiteShift, h - 1 + whiteShift);
        g.drawLine(0 + whiteShift, h - 1 + whiteShift, w - 1 + whiteShift, h - 1 + whiteShift);
        g.drawLine(w - 1 + whiteShift, 0 + whiteShift, w - 1 + whiteShift, h - 1 + whiteShift);
    }
    
}
