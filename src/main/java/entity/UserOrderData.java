package entity;

public class UserOrderData
{
    public int aId;//账户记录ID


    public String aUseTypeName;//类型
    public int aUseType;//1收入2支出
    public String aClass;//来源或合计

    public String aClassTypeName;//类型名称
    public int aClassType;//类型

 
    public double aMoney;//金额

    public String aMemo;//说明
 
}
