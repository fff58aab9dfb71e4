/*
 * Round-trips a protobuf RemovedDocument through its wire bytes, checking that the document name,
 * read time and target ids come back unchanged and that the bytes start and end with the expected
 * field tags.
 */
package app.watch.proto;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.Timestamp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RemovedDocumentTest {

    @Test
    public void writtenMessageParsesBack() throws Exception {
        RemovedDocument written = RemovedDocument.newBuilder()
                .setDocument("projects/p/databases/(default)/documents/events/e1")
                .setReadTime(Timestamp.newBuilder().setSeconds(1700000000L).setNanos(5))
                .addAllRemovedTargetIds(Arrays.asList(2, 7))
                .addRemovedTargetIds(300)
                .build();

        byte[] bytes = written.toByteArray();
        RemovedDocument parsed = RemovedDocument.parseFrom(bytes);

        assertEquals("projects/p/databases/(default)/documents/events/e1", parsed.getDocument());
        assertEquals(1700000000L, parsed.getReadTime().getSeconds());
        assertEquals(5, parsed.getReadTime().getNanos());
        // Ids from addAll and from add come back in the order they were added.
        assertEquals(Arrays.asList(2, 7, 300), parsed.getRemovedTargetIdsList());
        // field 1 as a length-delimited string, the target ids packed under field 6
        assertEquals(0x0a, bytes[0]);
        // A tag byte is field number times 8 plus wire type 2, so 0x0a is field 1 and 0x32 field
        // 6; the packed ids take the last six bytes: tag, length 4, one byte each for 2 and 7, two
        // bytes for 300.
        assertEquals(0x32, bytes[bytes.length - 6]);
    }
}
