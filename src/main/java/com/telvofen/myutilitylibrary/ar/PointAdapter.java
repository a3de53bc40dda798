/*
 * Holds the origin and the entries that ARManager draws each frame; the lists are handed out live,
 * so points added later show on the next frame.
 */
package com.telvofen.myutilitylibrary.ar;

import java.util.ArrayList;
import java.util.HashMap;

import math.geom2d.Point2D;

/**
 * AR繪圖點集合<br>
 * 此類別是透過於MyARActivity的Class實作，將繪圖點新增於此，再交給ARPreview處理角度與距離
 * 
 * @see MyARActivity
 */

public class PointAdapter {
	private Point2D origin;
	private ArrayList<Point2D> pointArrayList;
	private ArrayList<HashMap<String, Object>> pointArrayList2;
	public PointAdapter(Point2D origin){
		this.origin = origin;
		pointArrayList = new ArrayList<Point2D>();
		pointArrayList2 = new ArrayList<HashMap<String,Object>>();
	}
	
	public void setOrigin(Point2D origin){
		this.origin = origin;
	}
	
	public void addPointOnMap(Point2D pointonmap){
		pointArrayList.add(pointonmap);
	}
	
	/**
	 * The map must already hold "Point2D" and "ARObject", which ARManager reads along with AxisZ,
	 * the vertical angle used for the height; the caller's map is changed in place.
	 */
	public void addPointOnMap(HashMap<String, Object> map, float AxisZ){
		map.put("AxisZ", AxisZ);
		pointArrayList2.add(map);
	}
	
	public Point2D getOrigin(){
		return this.origin;
	}
	
	public ArrayList<Point2D> getPointArrayList(){
		return this.pointArrayList;
	}
	
	public ArrayList<HashMap<String, Object>> getPointArrayList2(){
		return this.pointArrayList2;
	}
	
	public Object getPointARObject(int index, String key){
		return pointArrayList2.get(index).get(key);
	}
}
