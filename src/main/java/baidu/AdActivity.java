package baidu;

/** Request-id reader of one baidu ad kind (see com.b.w.core.detail.GatherEntry). */
public class AdActivity extends resolver.RequestIdGather {
}
