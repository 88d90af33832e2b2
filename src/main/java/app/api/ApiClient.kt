package app.api

// The request layer as the code imports it from app.api (see app.api2 and app.network).
typealias ApiClient = app.api2.RequestSigner
typealias CommonParams = app.api2.ParamsProvider
