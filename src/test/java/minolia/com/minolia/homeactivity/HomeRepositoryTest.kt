package minolia.com.minolia.homeactivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class HomeRepositoryTest {

    @Test
    fun drawsEveryNumberOnceAppendingToTheGivenList() {
        val repository = HomeRepository()
        val recent = ArrayList<Int>()
        var previous = 0
        for (count in 1..90) {
            val data = repository.getData(recent)
            assertSame(recent, data.recentList)
            assertEquals(count, recent.size)
            assertEquals(data.currentNumber, recent.last())
            assertEquals(previous, data.prevNumber)
            previous = data.currentNumber
        }
        assertEquals((1..90).toList(), recent.sorted())
    }
}
