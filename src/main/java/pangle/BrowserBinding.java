package pangle;

/** Ad-detail gatherer of one pangle ad kind (see com.b.w.core.detail.GatherEntry). */
public class BrowserBinding extends resolver.FieldGather {
}
