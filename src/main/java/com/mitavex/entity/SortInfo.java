/*
 * Data holder for one video category: its title, an image path, and up to three recommended names.
 * setThreeTitle fills the first empty name slot, in the order first, second, third, and ignores
 * further names once all three are set. allHaveName reports when that point is reached. toString
 * prints every field on its own labelled line, with a null field shown as "null".
 */
package com.mitavex.entity;

public class SortInfo {
	//视频类别
	private String stitle;
	//类别第一个名字
	private String firstTitle;
	//类别第二个名字
	private String secondTitle;
	//类别第三个名字
	private String thirdTitle;
	//类别对应图片地址
	private String imagePath;
	public String getStitle() {
		return stitle;
	}
	public void setStitle(String stitle) {
		this.stitle = stitle;
	}
	public String getFirstTitle() {
		return firstTitle;
	}
	public void setFirstTitle(String firstTitle) {
		this.firstTitle = firstTitle;
	}
	public String getSecondTitle() {
		return secondTitle;
	}
	public void setSecondTitle(String secondTitle) {
		this.secondTitle = secondTitle;
	}
	public String getThirdTitle() {
		return thirdTitle;
	}
	public void setThirdTitle(String thirdTitle) {
		this.thirdTitle = thirdTitle;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	
	/**
	 * Example: three calls with "A", "B" and "C" set the first, second and third slots, and a
	 * fourth call with "D" changes nothing. Setting a slot back to null through its setter makes
	 * that slot fillable again.
	 */
	public void setThreeTitle(String name){
		if(firstTitle==null){
			this.firstTitle = name;
		}else if(secondTitle==null){
			this.secondTitle = name;
		}else if(thirdTitle==null){
			this.thirdTitle = name;
		}
	}
	
	/**
	 * True only when all three slots are non-null, which on a fresh object means after three
	 * setThreeTitle calls.
	 */
	public boolean allHaveName(){
		return firstTitle!=null && secondTitle!=null && thirdTitle!=null;
	}
    
    @Override
    public String toString() {
    	StringBuilder strBuilder = new StringBuilder();
    	strBuilder.append("分类标题:").append(stitle).append('\n');
    	strBuilder.append("分类第一个推荐:").append(firstTitle).append('\n');
    	strBuilder.append("分类第二个推荐:").append(secondTitle).append('\n');
    	strBuilder.append("分类第三个推荐:").append(thirdTitle).append('\n');
    	strBuilder.append("分类图片地址:").append(imagePath).append('\n');
    	return strBuilder.toString();
    }
}
