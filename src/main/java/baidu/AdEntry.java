package baidu;

/** Ad-detail gatherer of one baidu ad kind (see com.b.w.core.detail.GatherEntry). */
public class AdEntry extends resolver.FieldGather {
}
