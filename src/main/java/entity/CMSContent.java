/*
 * Carries one CMS content item with empty-string defaults and its own request status for
 * single-item loads.
 */
package entity;

/**
 * CMS内容
 * 
*/
public class CMSContent {
	public int coId = 0;
	public int coCategoryId = 0;
    public String coTitle = "";
    public String coIntro = "";
    public String coImg = "";
    public String coContentBody = "";
    public String coContent = "";
    public String coEname = "";
    public ResponseResult responseResult = new ResponseResult();
}
