/*
 * Plain mutable holder for a current number, a previous number and a list of recent numbers, built
 * either with zeros and an empty list or from all three values.
 */
package minolia.com.minolia

class DataModel {

    var currentNumber: Int = 0
    var prevNumber: Int = 0
    var recentList = ArrayList<Int>()

    /**
     * No args Constructor
     */
    constructor() {}

    /**
     * DataModel with param constructor
     */
    constructor(currentNumber: Int,
                prevNumber: Int,
                recentList: ArrayList<Int>) {
        this.currentNumber = currentNumber
        this.prevNumber = prevNumber
        this.recentList = recentList
    }
}
