package com.torridor.smartdiet.util;

public class StringUtils {

    /**
     *  이메일 체크
     *  
     *  @param email
     *  @return boolean 처리결과
     */
    public static boolean chkEmail(String email){
          email = StringUtils.nvlTrim(email);
          if ("".equals(email))
               return false;
    
          int i = email.indexOf('@');
          
          if (i != -1){
              email = email.substring(i);
               int j = email.indexOf('.');
               if (j == -1 || email.endsWith(".")){
                    return false;
               }else{
                    return true;
               }
              
          }else{
              return false;
          }
          
    }
    
    /**
     * String null 를 ""로 변경
     * 
     * @param   str
     * @return  
     */
    public static String nvl(String str){
    	
        // The text "null", with or without surrounding spaces, also counts as empty. Other strings
        // come back untrimmed.
        if (str==null || str.trim().length()==0 || "null".equals(str.trim()) ){
            return "";
        }
        return str;
    }

    /**
     * String null 또는 스페이스를 "" 로 변경
     * 
     * @param str
     * @return  
     */
    public static String nvlTrim(String str) {
        return nvl(str).trim();
    }
    
    /**
     * nvl 처리한 문자가 ""이면 true 
     * 
     * @param str
     * @return  
     */
    public static boolean isEmpty(String str) {
        // True for null, blank text or "null".
        return "".equals(nvl(str));
    }    
    
}
