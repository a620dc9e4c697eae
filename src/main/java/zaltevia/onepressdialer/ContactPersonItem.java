/*
 * One phone entry in the contact picker; position is read as its index in the provider's full
 * list, used to copy tick changes from a filtered view back to it, and selected is the only field
 * that changes after construction.
 */
package zaltevia.onepressdialer;

import android.graphics.Bitmap;

class ContactPersonItem {
	private int id;
	private int position;
	private String name;
	private String phone;
	private String type;
	private Bitmap thumbnail;
	private boolean selected;
	
	public ContactPersonItem(int id, int position, String name, String phone, String type, Bitmap thumbnail, boolean selected){
		this.id = id;
		this.position = position;
		
		this.name = name;
		this.phone = phone;
		this.type = type;
		
		this.thumbnail = thumbnail;
		this.selected = selected;
	}
	
	public int getId(){
		return id;
	}
	
	public int getPosition(){
		return position;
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
	
	public boolean isSelected(){
		return selected;
	}
	
	public void setSelected(boolean selected){
		this.selected = selected;
	}
}
