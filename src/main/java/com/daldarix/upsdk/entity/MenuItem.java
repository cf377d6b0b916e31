/*
 * Serializable data holder for one menu entry: a type, a description, an icon URL, an item_cdn_url
 * string, an item_cdn integer and a tip icon URL. Because it is Serializable, an entry can be
 * passed or stored whole. Each field has a plain getter and setter.
 */
package com.daldarix.upsdk.entity;

import java.io.Serializable;

public class MenuItem implements Serializable{
	public MenuItem(){
		
	}
	
	/**
	 * Sets only the type, the description and item_cdn_url; the icon URL and tip icon URL stay
	 * null and item_cdn keeps its default of 0.
	 */
	public MenuItem(int item_type, String item_desc, String item_cdn_url){
		this.item_type = item_type;
		this.item_desc = item_desc;
		this.item_cdn_url = item_cdn_url;
	}
	
	private int item_type;
	private String item_icon_url;
	private String item_desc;
	private String item_cdn_url;
	/**
	 * Starts at 0 under both constructors and changes only through setItem_cdn.
	 */
	private int item_cdn = 0;
	private String tipIconUrl;


	public int getItem_type() {
		return item_type;
	}
	public void setItem_type(int item_type) {
		this.item_type = item_type;
	}
	public String getItem_icon_url() {
		return item_icon_url;
	}
	public void setItem_icon_url(String item_icon_url) {
		this.item_icon_url = item_icon_url;
	}
	public String getItem_desc() {
		return item_desc;
	}
	public void setItem_desc(String item_desc) {
		this.item_desc = item_desc;
	}
	public String getItem_cdn_url() {
		return item_cdn_url;
	}
	public void setItem_cdn_url(String item_cdn_url) {
		this.item_cdn_url = item_cdn_url;
	}
	public int getItem_cdn() {
		return item_cdn;
	}
	public void setItem_cdn(int item_cdn) {
		this.item_cdn = item_cdn;
	}
    public String getTipIconUrl() {
        return tipIconUrl;
    }
    public void setTipIconUrl(String tipIconUrl) {
        this.tipIconUrl = tipIconUrl;
    }
    
}
