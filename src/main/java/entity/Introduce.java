/*
 * Holds three string fields read from the server plus its success flag.
 */
package entity;

/**
 * 介绍人
 * 
 */
public class Introduce {
	public String MyIntroducerer;
	public String IIntroducerBusiness;
	public String IIntroducerMember;
	public Boolean state;
	
	
}
