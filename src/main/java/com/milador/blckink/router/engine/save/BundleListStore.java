/*
 * Adapts a BundleList to FileStore: the stored body is an element count followed by one Bundle per
 * element, each turned into an object by the list's reflected constructor on read and produced by
 * its toBundle method on write.
 */
package com.milador.blckink.router.engine.save;

import android.os.Bundle;

import com.milador.blckink.router.engine.MiladorLog;

import java.io.File;
import java.io.IOException;

class BundleListStore extends FileStore
{
    final BundleList owner;

    BundleListStore(BundleList owner, File file, int version) {
        super(file, version);
        this.owner = owner;
    }

    @Override
    public void readFrom(DataReader reader) throws IOException {
        // Clearing first makes a successful load replace the list contents rather than append to
        // them.
        owner.clear();
        final int length = reader.readInt();
        for (int i = 0; i < length; i++) {
            final Bundle b = reader.readBundle();
            try {
                final Object obj = owner.bundleConstructor.newInstance(b);
                owner.add(obj);
            }
            catch (Exception e) {
                MiladorLog.logError("Packaging", "Developer error: " + owner.elementType.getName()
                    + "(Bundle) threw an exception. Don't do that!");
                // An element whose constructor throws is dropped and the rest still load, so the
                // list can end up shorter than the stored count.
                continue;
            }
        }
    }

    @Override
    public void writeTo(DataWriter writer) throws IOException {
        final int length = owner.size();
        writer.writeInt(length);
        for (int i = 0; i < length; i++) {
            try {
                final Object obj = owner.get(i);
                // The null argument array means toBundle is invoked with no arguments.
                final Bundle b = (Bundle)owner.toBundleMethod.invoke(obj, (Object[])null);
                writer.writeBundle(b);
            }
            catch (Exception e) {
                MiladorLog.logError("Packaging", "Developer error: " + owner.elementType.getName()
                        + ".toBundle() threw an exception. Don't do that!");
                continue;
            }
        }
    }
}
