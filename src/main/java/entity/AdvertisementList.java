/*
 * Holds the parsed advertisement list and the request status, both created non-null so failure
 * paths can write into them.
 */
package entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告位列表
 * 
*/
public class AdvertisementList {
	public ResponseResult responseResult = null;
	public List<Advertisement> advertisementList=null;
	
	public AdvertisementList(){
		responseResult = new ResponseResult();
		advertisementList=new ArrayList<Advertisement>();
	}
}
