package app.address.ui

// The other names the code gives the places records: a place of the places list and the list itself, a bus line
// of a station and the bus-line answer.
typealias PoiData = DatasDTO
typealias DataDto = DataDTO
typealias BusLineStation = LineInStationBean
typealias BusLineResponse = LineInStationBeanData
