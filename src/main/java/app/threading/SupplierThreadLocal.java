/*
 * Gives each thread its own value, built lazily by calling the stored supplier.
 */
package app.threading;

import java.util.function.Supplier;

public final class SupplierThreadLocal extends ThreadLocal<Object> {
    public final Supplier supplier;

    public SupplierThreadLocal(Supplier supplier) {
        this.supplier = supplier;
    }

    /**
     * ThreadLocal calls this on a thread's first get() or after remove().
     */
    @Override
    public Object initialValue() {
        return this.supplier.get();
    }
}
