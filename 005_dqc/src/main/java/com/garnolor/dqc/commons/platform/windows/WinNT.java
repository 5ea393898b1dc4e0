/*
 * Declares a JNA handle type whose pointer can only be replaced while the handle is unlocked.
 */
package com.garnolor.dqc.commons.platform.windows;

import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.PointerType;

public interface WinNT extends Library {

	public static class HANDLE extends PointerType {

		private final boolean locked;

		public HANDLE() {
			locked = false;
		}

		/**
		 * A handle built from an existing pointer is locked for good.
		 */
		public HANDLE(Pointer pointer) {
			super.setPointer(pointer);
			locked = true;
		}

		@Override
		public void setPointer(Pointer pointer) {
			// A locked handle rejects any later pointer change with UnsupportedOperationException.
			if (locked) {
				throw new UnsupportedOperationException("Cannot set pointer. The handle is locked.");
			} else {
				super.setPointer(pointer);
			}
		}
	}
}
