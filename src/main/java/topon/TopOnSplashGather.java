package topon;

/** Ad-detail gatherer of one topon ad kind (see com.b.w.core.detail.GatherEntry). */
public class TopOnSplashGather extends resolver.FieldGather {
}
