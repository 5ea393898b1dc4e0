/*
 * Id provider that also accepts a last id through `setLast`.
 */
package com.garnolor.dqc.unify.common;

public interface IIdStrategy extends IIdProvider {

	void setLast(long last);

}
