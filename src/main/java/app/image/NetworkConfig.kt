package app.image

import app.http.HttpConfigFactory

/** The network side of the image loader: which HTTP client it downloads with. */
class NetworkConfig private constructor(val httpConfig: HttpConfigFactory.Factory?) {

    class Builder {
        private var httpConfig: HttpConfigFactory.Factory? = null

        fun setHttpConfig(factory: HttpConfigFactory.Factory) = apply { httpConfig = factory }

        fun build() = NetworkConfig(httpConfig)
    }
}
