package com.b.w.core.detail;

import java.util.Map;

/** Reads the details of one platform's ad object (what it shows, its ids) for reporting. */
public interface IAdsDetailGather {
    Map gather(Object ad);
}
