/*
 * Formats video data for display: it shortens a view count by its digit count, turns an ISO-8601
 * style duration into a clock string, and reads the device's default locale and country.
 */
package com.rendalor.musicplayer.freeyoutubemusic;

import java.util.Locale;

public class GenelMetodlar {
    /**
     * Works on the length of the digit string, not its value, and cuts digits off without
     * rounding: "1234" becomes "1K", "1999999" becomes "1M", and a string of three or fewer
     * characters comes back unchanged.
     */
    public static String GoruntulemeSayisi(String sayi){

        String degisen=sayi;

        if((sayi.length()>3) & (sayi.length()<7)){
            degisen = degisen.substring(0,sayi.length()-3)+"K";
        }else if((sayi.length()>6)&(sayi.length()<10)){
            degisen = degisen.substring(0,sayi.length()-6)+"M";
        }else if(sayi.length()>9){
            degisen = degisen.substring(0,sayi.length()-9)+"B";
        }

        return degisen;
    }


    /**
     * Turns a duration such as "PT4M5S" into "04:05", "PT1H2M3S" into "1:02:03", "PT45S" into
     * "00:45", "PT4M" into "04:00" and "PT1H5S" into "1:00:05".
     */
    public static String VideoSuresi(String sure){
        // After the prefix is gone only the H, M and S markers remain; each is turned into a colon
        // below, and the trailing S is dropped.
        sure = sure.replace("PT","");
        // Parts left out as zero are written in, so that each number keeps its place.
        if (sure.contains("H") && !sure.contains("M"))
            sure = sure.replace("H", "H0M");
        if (!sure.endsWith("S"))
            sure = sure + "0S";
        sure = sure.replace("H",":");
        sure = sure.replace("M",":");
        sure = sure.replace("S","");
        String[] surearray = sure.split(":");
        // A single part means only seconds were given, for example "45" from "PT45S".
        if(surearray.length==1){
            sure = "00:" + ((surearray[0].length()==1) ?  "0"+surearray[0] :  surearray[0]);
        }else{
            String degis = "";
            for(int i=0;i<surearray.length;i++){
                if(i==0){
                    // With three parts the first is hours, which are left unpadded; otherwise the
                    // first part is minutes and is padded to two digits.
                    if(surearray.length==3){
                        degis = degis+ surearray[i]+":";
                    }else{
                        degis = degis+ ((surearray[i].length()==1) ?  "0"+surearray[i] :  surearray[i]  )    +":";
                    }
                }else{
                    degis = degis+ ((surearray[i].length()==1) ?  "0"+surearray[i] :  surearray[i]  )    +":";
                }
            }
            // Drops the colon added after the last part.
            degis = degis.substring(0,degis.length()-1);
            sure = degis;
        }


        return sure;
    }

    public static  String GetDil(){
        // Locale.toString gives language and country joined by an underscore, such as "en_US".
        return Locale.getDefault().toString();
    }

    public static  String GetUlke(){
        // Gives the country code of the default locale, which is an empty string when the locale
        // has none.
        return Locale.getDefault().getCountry();
    }
}
