/*
 * Holds parsed CMS items and the request status, both created non-null.
 */
package entity;

import java.util.ArrayList;
import java.util.List;

/**
 * CMS内容列表
 * 
*/
public class CMSContentList {
	public ResponseResult responseResult = new ResponseResult();
	public List<CMSContent> cmsContentList=new ArrayList<CMSContent>();
}
