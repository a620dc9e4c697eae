/*
 * Holds one stored phone entry for the reorderable dial list: the phone row id, display name,
 * number, type label, photo and the color index read from the local table; only the color index
 * can change after construction.
 */
package zaltevia.onepressdialer;

import android.graphics.Bitmap;

class ContactItem {
	private int id;
	private String name;
	private String phone;
	private String type;
	private Bitmap thumbnail;
	private int color_index;
	
	public ContactItem(int id, String name, String phone, String type, Bitmap thumbnail, int color_index){
		this.id = id;
		this.name = name;
		this.phone = phone;
		this.type = type;
		this.thumbnail = thumbnail;
		this.color_index = color_index;
	}
	
	public int getId(){
		return id;
	}
	
	public String getName(){
		return name;
	}
	
	public String getPhone(){
		return phone;
	}
	
	public String getType(){
		return type;
	}
	
	public Bitmap getThumbnail(){
		return thumbnail;
	}
	
	public int getColorIndex(){
		return color_index;
	}
	
	public void setColorIndex(int color_index){
		this.color_index = color_index;
	}
}
