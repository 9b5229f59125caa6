package entity;

public class GameCardItem {
    public int classId;//卡种ID
    public int id;//二级卡号
    public String name;//子卡名称
    public String otherName;//别名
    public String perValue;//面值
    public double price;//采购单价
}
