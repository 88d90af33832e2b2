package app.api

import app.ad.track.Strings

// 加载超时
class LoadTimeoutError : ApiError(408, Strings.decode("", ""))
