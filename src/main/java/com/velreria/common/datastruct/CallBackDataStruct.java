/*
 * Holds string key-value pairs for a callback result, starting with state "0" and an empty msg.
 * Values come from the setters or from setTable, which parses a flat Lua table string. serialize
 * turns the map back into a Lua chunk. setData, and so setTable, skip null or empty keys, while
 * setState and setMsg write their fixed keys directly.
 */
package com.velreria.common.datastruct;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CallBackDataStruct {
	
	protected HashMap<String, String> hashData = new HashMap<String, String>();
	
	public CallBackDataStruct(){
		hashData.put("state", "0");
		hashData.put("msg", "");
	}	
	
	public void setData(String key,String value){
		if(key != null && !"".equals(key))
			hashData.put(key,value);		
	}
	
	public final void setState(int _state){
		hashData.put("state",Integer.toString(_state));		
	}
	
	public final void setMsg(String _msg){
		hashData.put("msg",_msg);		
	}
	
	/**
	 * Falls back to default_value only when the key is absent; a key stored with a null value
	 * returns null.
	 */
	public String getData(String key,String default_value){		
		String value = default_value;
		if(hashData.containsKey(key)){
			value = hashData.get(key);
		}
		return value;
	}
	
	//根据lua返回的table字符串解析出键值对
	public final void setTable(String table){
		try{
			//先过滤掉所有的{}    
	        Pattern pattern = Pattern.compile("[{]");    
	        Matcher matcher = pattern.matcher(table);    
	        table = matcher.replaceAll("").trim();    
	        
	        pattern = Pattern.compile("[}]"); 
	        matcher = pattern.matcher(table);    
	        table = matcher.replaceAll("").trim(); 			
			
			// Each comma becomes a line break, so the reader below sees one pair per line. For
			// example, {"name"="bob",level=3} becomes the lines "name"="bob" and level=3, stored
			// as name to bob and level to 3.
			table=table.replaceAll(",", "\n");  
			byte[] str_bys = table.getBytes();
			InputStream in = new ByteArrayInputStream(str_bys);  
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));  
			String line = "";			
			while((line = reader.readLine()) != null) {    	
			    // Splits on the first equals sign only, so a=b=c gives key a and value b=c; lines
			    // without one are skipped.
			    int index = line.indexOf("=");
			    if(index > -1){
			    	String key = line.substring(0, index).replaceAll("\"", "").trim();
			    	String value = line.substring(index + 1).replaceAll("\"", "").trim();			    
			    	setData(key,value);
			    }
			}
			reader.close();
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	
	public String serialize(){
		String table_data="local data = {}\n";
		Iterator<Map.Entry<String, String>> iter = hashData.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<String, String> entry = iter.next();
			String key=entry.getKey();
			String value=entry.getValue();
			// Entries come out in HashMap order, not insertion order; the initial state gives the
			// line data.state="0".
			table_data += "data."+key+"=\""+value+"\"\n";
		}
		table_data+="return data";
		return table_data;
	}  
}
