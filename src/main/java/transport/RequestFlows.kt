package transport

// The request layer as the code imports it from transport (see app.network).
typealias RequestFlows = app.network.FlowProvider
