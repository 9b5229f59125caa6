/*
 * Carries the outcome of placing an order: the order number, total and virtual flags from the
 * reply, plus a ResponseResult that says whether the request succeeded. toString prints the name,
 * amount and total price on three lines.
 */
package entity.huyi;

import entity.ResponseResult;

import java.io.Serializable;

public class ProductOrder implements Serializable{

	private static final long serialVersionUID = 1L;
	public String orderNumber;
	public int productId;
	public String productName;
	public int productAmmount;
	public double productTotalPrce;
	public double productUnitPrice;
	public Boolean isVirtual=false;
	public Boolean isZMQProduct=false;
	
	/**
	 * Starts non-null, so parseJson can write error fields into it even if parsing fails early.
	 */
	public ResponseResult responseResult = new ResponseResult();

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.productName).append("\n");
		sb.append(this.productAmmount).append("\n");
		sb.append(this.productTotalPrce);
		return sb.toString();
	}
}
