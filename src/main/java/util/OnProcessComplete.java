/*
 * Generic callback that receives one result value of type T when a process completes.
 */
package util;

public interface OnProcessComplete<T>{
	void complete( T t );
}
